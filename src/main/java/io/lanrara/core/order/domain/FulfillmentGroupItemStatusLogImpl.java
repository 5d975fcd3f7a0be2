/*
 * Maps one history entry of a fulfillment group item status to T_ORDER_FG_ITEM_STATUS_LOG, using
 * joined inheritance, second-level caching and a readOnly admin merge override. Each row holds a
 * lazy link to its FulfillmentGroupItemStatusImpl. That status's history list is mapped by this
 * link, so setting it is what ties the row to a status. The status type is kept as a string that
 * the accessors convert to and from FulfillmentGroupItemStatusType. Both fields are marked
 * required in the admin presentation.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.FulfillmentGroupItemStatusType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy=InheritanceType.JOINED)
@Table(name = "T_ORDER_FG_ITEM_STATUS_LOG")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "", mergeEntries =
        @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
)
public class FulfillmentGroupItemStatusLogImpl implements FulfillmentGroupItemStatusLog {

    // The key comes from the FulfillmentGroupItemStatusLogId generator and is stored in LOG_ID.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FulfillmentGroupItemStatusLogId", columnName = "LOG_ID")
    protected Long id;

    // This field owns the FG_ITEM_STATUS_ID foreign key, and only REFRESH cascades, so the
    // referenced status must already be managed or persisted when this log is saved.
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = FulfillmentGroupItemStatusImpl.class, cascade = { CascadeType.REFRESH })
    @JoinColumn(name = "FG_ITEM_STATUS_ID")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemStatusLogImpl_FulfillmentGroupStatusItem", prominent = true, order = 1000, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup()
    protected FulfillmentGroupItemStatus fulfillmentGroupItemStatus;

    // Uses the same column name and string encoding as the status entity's own type column,
    // converted by EnumTypeUtil in the accessors below.
    @Column(name = "FG_ITEM_STATUS")
    @AdminPresentation(
            friendlyName = "FulfillmentGroupItemStatusImpl_FulfillmentGroupItemStatusType",
            order = 2000, prominent = true, gridOrder = 2000,
            requiredOverride = RequiredOverride.REQUIRED,
            broadleafEnumeration = "io.lanrara.core.order.service.type.FulfillmentGroupItemStatusType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
    )
    protected String fulfillmentGroupItemStatusType;

    @Override
    public FulfillmentGroupItemStatusType getFulfillmentGroupItemStatusType() {
        // Turns the stored string back into a FulfillmentGroupItemStatusType each time it is read.
        return EnumTypeUtil.getEnumType(FulfillmentGroupItemStatusType.class, this.fulfillmentGroupItemStatusType);
    }

    @Override
    public void setFulfillmentGroupItemStatusType(FulfillmentGroupItemStatusType fulfillmentGroupItemStatusType) {
        // Stores the string form that EnumTypeUtil.getType produces for the FG_ITEM_STATUS column.
        this.fulfillmentGroupItemStatusType = EnumTypeUtil.getType(fulfillmentGroupItemStatusType);
    }

    public Long getId() {
        return id;
    }

    @Override
    public FulfillmentGroupItemStatus getFulfillmentGroupItemStatus() {
        return fulfillmentGroupItemStatus;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    // Setting this writes the link to the database, but a status history list already loaded in
    // memory shows the entry only if the caller adds it there as well.
    public void setFulfillmentGroupItemStatus(final FulfillmentGroupItemStatus fulfillmentGroupItemStatus) {
        this.fulfillmentGroupItemStatus = fulfillmentGroupItemStatus;
    }
}
