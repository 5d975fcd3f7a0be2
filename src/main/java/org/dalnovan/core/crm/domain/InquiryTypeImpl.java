/*
 * Persists inquiry categories as a self-referencing tree in T_INQUIRY_TYPE. Each type may point to
 * a parent, and the children are loaded from that same parent column and ordered by priority. The
 * order type is kept as its string code and turned back into an OrderType through EnumTypeUtil on
 * read. The Boolean flags read null-safely through the is-methods, while the get-methods return
 * raw values. Annotations make the displayName and the inherited priority required in the admin
 * screen. Most advanced fields are excluded from the form.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.comparator.PriorityComparator;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.DerivedVisibleValue;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import io.lanrara.core.order.service.type.OrderType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_TYPE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blStandardElements")
@AdminPresentationMergeOverrides({
        // Overrides admin metadata for the inherited priority property: editable, prominent,
        // required and visible everywhere, at gridOrder 3000, so it appears after displayName
        // (1000) in the grid.
        @AdminPresentationMergeOverride(
                name = "priority",
                mergeEntries = {
                        @AdminPresentationMergeEntry(
                                propertyType = "readOnly",
                                booleanOverrideValue = false
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "prominent",
                                overrideValue = "true"
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "gridOrder",
                                intOverrideValue = 3000
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "required",
                                overrideValue = "REQUIRED"
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "visibility",
                                overrideValue =  "VISIBLE_ALL"
                        )
                }
        )
})
@AdminPresentationClass(friendlyName = "InquiryTypeImpl", additionalCustomCriteria = "ADMIN_CRITERIA_InquiryType")
public class InquiryTypeImpl implements InquiryType {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InquiryType", columnName = "INQ_TYPE_ID")
    protected Long id;

    // Name shown for the type in lookups from inquiries, and required in the admin form.
    @Column(name = "DISPLAY_NAME")
    @AdminPresentation(friendlyName = "InquiryTypeImpl_DisplayName", order = 100,
            prominent = true,
            gridOrder = 1000,
            requiredOverride = RequiredOverride.REQUIRED
    )
    protected String displayName;

    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "InquiryTypeImpl_Description", order = 200, largeEntry = true)
    protected String description;

    // Self-reference to the parent type; the join column allows null, so a root type has no
    // parent. This field is the owning side: setting it is what writes PARENT_INQ_TYPE_ID.
    @ManyToOne(targetEntity = InquiryTypeImpl.class)
    @JoinColumn(name = "PARENT_INQ_TYPE_ID")
    @AdminPresentation(excluded = true)
    @AdminPresentationToOneLookup
    protected InquiryType parentInquiryType;

    // Flag that is excluded from the admin form; null is read as false by
    // isRegisteredCustomerOnly.
    @Column(name = "IS_CUSTOMER_ONLY")
    @AdminPresentation(friendlyName = "InquiryTypeImpl_RegisteredCustomerOnly", order = 300,
            group = "Group_Advanced", groupOrder = 200,
            excluded = true
    )
    protected Boolean registeredCustomerOnly;


    // Admin visibility is tied to the orderType property through derivedVisible. The field is
    // excluded from the form, and null reads as false through isMappedOrder.
    @Column(name = "IS_MAPPED_ORDER")
    @AdminPresentation(friendlyName = "InquiryTypeImpl_MappedOrder", order = 400,
            group = "Group_Advanced", groupOrder = 200,
            derivedVisible = @DerivedVisibleValue(
                    value = "true", derivedPropertyName = "orderType"
            ),
            excluded = true
    )
    protected Boolean mappedOrder;

    // Holds the OrderType's type code as a string, not the object. The admin form offers it as an
    // enumeration, with dependantVisible set, and excludes it from the form.
    @Column(name = "ORDER_TYPE")
    @AdminPresentation(friendlyName = "InquiryTypeImpl_OrderType", order = 500,
            group = "Group_Advanced",
            groupOrder = 200,
            broadleafEnumeration = "io.lanrara.core.order.service.type.OrderType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            dependantVisible = true,
            excluded = true
    )
    protected String orderType;

    // Inverse side of parentInquiryType with no cascade. Changing this list alone writes nothing,
    // and each child's parent must be set instead. It is sorted by priority both in the query and
    // through PriorityComparator. It is null on a new instance until it is loaded or set.
    @OneToMany(targetEntity = InquiryTypeImpl.class, mappedBy = "parentInquiryType")
    @OrderBy(value = "priority")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blStandardElements")
    @BatchSize(size = 50)
    @SortComparator(PriorityComparator.class)
    @AdminPresentationCollection(friendlyName = "InquiryTypeImpl_allChildInquiryTypes", manyToField = "parentInquiryType")
    protected List<InquiryType> childInquiryTypes;

    public InquiryTypeImpl() {

    }

    @Override
    public Boolean isRegisteredCustomerOnly() {
        // BooleanUtils.toBoolean turns a null column into false.
        return BooleanUtils.toBoolean(registeredCustomerOnly);
    }

    @Override
    public Boolean isMappedOrder() {
        // Null-safe read: a null or false mappedOrder both give false.
        return BooleanUtils.toBoolean(mappedOrder);
    }

    @Override
    public OrderType getOrderType() {
        // Looks up the OrderType matching the stored code through EnumTypeUtil; the cast is needed
        // because the utility does not return OrderType directly.
        return (OrderType) EnumTypeUtil.getEnumType(OrderType.class, orderType);
    }

    @Override
    public void setOrderType(OrderType orderType) {
        // A null argument clears the column instead of calling getType on null.
        if (orderType == null) {
            this.orderType = null;
        } else {
            // Only the code is kept. Whatever getType returns is stored, and getOrderType later
            // resolves that same code back to an OrderType.
            this.orderType = orderType.getType();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public InquiryType getParentInquiryType() {
        return parentInquiryType;
    }

    // Raw value that may be null, unlike isRegisteredCustomerOnly.
    public Boolean getRegisteredCustomerOnly() {
        return registeredCustomerOnly;
    }

    // Raw value that may be null, unlike isMappedOrder.
    public Boolean getMappedOrder() {
        return mappedOrder;
    }

    @Override
    public List<InquiryType> getChildInquiryTypes() {
        return childInquiryTypes;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    // Sets the owning side of the tree link. The parent's childInquiryTypes list is not updated
    // here, so it shows the new child only after a reload or a manual add.
    @Override
    public void setParentInquiryType(final InquiryType parentInquiryType) {
        this.parentInquiryType = parentInquiryType;
    }

    @Override
    public void setRegisteredCustomerOnly(final Boolean registeredCustomerOnly) {
        this.registeredCustomerOnly = registeredCustomerOnly;
    }

    @Override
    public void setMappedOrder(final Boolean mappedOrder) {
        this.mappedOrder = mappedOrder;
    }

    // Replaces only the in-memory list; it leaves each child's parentInquiryType, and so the
    // stored tree, unchanged.
    @Override
    public void setChildInquiryTypes(final List<InquiryType> childInquiryTypes) {
        this.childInquiryTypes = childInquiryTypes;
    }
}
