/*
 * Persists one inquiry category in T_INQUIRY_TYPE and configures its admin form. Categories form a
 * tree: a row may name a parent through PARENT_INQ_TYPE_ID. The parent's childInquiryTypeItems
 * list is read back from those links and sorted by priority. The type and order type are kept as
 * string codes and converted to InquiryType and OrderType in the accessors.
 * isRegisteredCustomerOnly treats a missing flag as false.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.comparator.PriorityComparator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import org.dalnovan.common.presentation.DerivedVisibleValue;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.OrderType;
import io.lanrara.crm.inquiry.service.type.InquiryType;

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
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

/**
 * The inherited priority property is made editable, prominent at grid order 3000, required and
 * visible everywhere. The category shares a cache region name with InquiryImpl.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_TYPE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCacheInquiries")
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "priority", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
                @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
                @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000),
                @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "REQUIRED"),
                @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
        })
)
@AdminPresentationClass(friendlyName = "InquiryTypeImpl", additionalCustomCriteria = InquiryTypeItem.ADMIN_CRITERIA)
public class InquiryTypeItemImpl implements InquiryTypeItem {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InquiryType", columnName = "INQ_TYPE_ID")
    protected Long id;

    // Required in the admin form; it is also the label InquiryImpl's lookup shows for a chosen
    // category.
    @Column(name = "DISPLAY_NAME")
    @AdminPresentation(friendlyName = "InquiryTypeImpl_DisplayName", order = 100, prominent = true, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED)
    protected String displayName;

    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "InquiryTypeImpl_Description", order = 200, largeEntry = true)
    protected String description;

    // A self-reference to the same table, where null marks a top-level category. It is hidden from
    // the admin form, and the children collection names it as its manyToField.
    @ManyToOne(targetEntity = InquiryTypeItemImpl.class)
    @JoinColumn(name = "PARENT_INQ_TYPE_ID")
    @AdminPresentation(excluded = true, friendlyName = "ParentInquiryTypeItemImpl")
    protected InquiryTypeItem parentInquiryTypeItem;

    @Column(name = "IS_CUSTOMER_ONLY")
    @AdminPresentation(
            friendlyName = "InquiryTypeImpl_RegisteredCustomerOnly",
            order = 300,
            group = @AdminPresentationGroup(name = "Group_Advanced", order = 200))
    @Description(name = "회원 전용 여부")
    protected Boolean registeredCustomerOnly;

    // Stored as a string code. The derivedVisible entry ties this field, on the value ORDER, to
    // orderType, which is marked dependentVisible.
    @Column(name = "INQUIRY_TYPE")
    @AdminPresentation(
            friendlyName = "InquiryImpl_InquiryType",
            order = 310,
            group = @AdminPresentationGroup(name = "Group_Advanced", order = 200),
            prominent = true,
            gridOrder = 500,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.crm.inquiry.service.type.InquiryType",
            derivedVisible = @DerivedVisibleValue(value = "ORDER",
                    derivedPropertyName = "orderType")
    )
    protected String inquiryType;

    @Column(name = "ORDER_TYPE")
    @AdminPresentation(
            friendlyName = "InquiryTypeImpl_OrderType",
            order = 500,
            group = @AdminPresentationGroup(name = "Group_Advanced", order = 200),
            broadleafEnumeration = "io.lanrara.core.order.service.type.OrderType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            dependentVisible = true
    )
    protected String orderType;

    // This is the inverse side of parentInquiryTypeItem and has no cascade. A child appears here
    // only once its own parent is set and saved; editing this list alone writes nothing. Rows come
    // back ordered by priority in SQL and are sorted again in memory with PriorityComparator.
    // BatchSize 50 loads the children of up to 50 parents per query.
    @OneToMany(targetEntity = InquiryTypeItemImpl.class, mappedBy = "parentInquiryTypeItem")
    @OrderBy("priority")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blStandardElements")
    @BatchSize(size = 50)
    @SortComparator(PriorityComparator.class)
    @AdminPresentationCollection(
            friendlyName = "InquiryTypeImpl_allChildInquiryTypes",
            manyToField = "parentInquiryTypeItem"
    )
    protected List<InquiryTypeItem> childInquiryTypeItems;


    @Override
    public InquiryType getInquiryType() {
        // Passes InquiryType.COMMON as the extra argument, which the two-argument call in
        // InquiryImpl does not.
        return EnumTypeUtil.getEnumType(InquiryType.class, inquiryType, InquiryType.COMMON);
    }

    @Override
    public void setInquiryType(InquiryType inquiryType) {
        this.inquiryType = EnumTypeUtil.getType(inquiryType);
    }

    @Override
    public Boolean isRegisteredCustomerOnly() {
        // A null flag reads as false here; getRegisteredCustomerOnly returns the raw, possibly
        // null, value.
        return BooleanUtils.toBoolean(registeredCustomerOnly);
    }

    @Override
    public OrderType getOrderType() {
        return EnumTypeUtil.getEnumType(OrderType.class, orderType);
    }

    @Override
    public void setOrderType(OrderType orderType) {
        // A null type clears the column; otherwise the enum's getType code is stored, which
        // getOrderType converts back.
        if (orderType == null) {
            this.orderType = null;
        } else {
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
    public InquiryTypeItem getParentInquiryTypeItem() {
        return parentInquiryTypeItem;
    }

    public Boolean getRegisteredCustomerOnly() {
        return registeredCustomerOnly;
    }

    @Override
    public List<InquiryTypeItem> getChildInquiryTypeItems() {
        return childInquiryTypeItems;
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

    @Override
    public void setParentInquiryTypeItem(final InquiryTypeItem parentInquiryTypeItem) {
        this.parentInquiryTypeItem = parentInquiryTypeItem;
    }

    @Override
    public void setRegisteredCustomerOnly(final Boolean registeredCustomerOnly) {
        this.registeredCustomerOnly = registeredCustomerOnly;
    }

    @Override
    public void setChildInquiryTypeItems(final List<InquiryTypeItem> childInquiryTypeItems) {
        // Replacing this list updates PARENT_INQ_TYPE_ID on no row; set each child's parent
        // instead.
        this.childInquiryTypeItems = childInquiryTypeItems;
    }
}
