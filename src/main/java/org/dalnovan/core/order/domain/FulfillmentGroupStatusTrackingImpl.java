/*
 * Stores one history row each time a fulfillment group status is recorded. The status is kept as
 * an indexed string type code and converted to and from FulfillmentGroupStatusType. The row must
 * point at a fulfillment group. On read, however, the group is redirected to its counterpart in
 * the owning checkout order's latest claimed order, matched by reference number. Callers therefore
 * see the post-claim group when one exists, while the stored link stays on the group the row was
 * saved with.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.SiteAware;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extensibility.jpa.copy.DirectCopyTransform;
import org.dalnovan.common.extensibility.jpa.copy.DirectCopyTransformMember;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_GROUP_STATUS_TRACKING")
@Description(
        name = "배송묶음 배송 상태 이력",
        comment = "배송묶음의 배송 상태가 변경될 때 마다 생성된다."
)
@AdminPresentationClass(friendlyName = "FulfillmentGroupStatusTrackingImpl_FulfillmentGroupStatusTracking", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@DirectCopyTransform({
        @DirectCopyTransformMember(templateTokens = "multiTenantSite")
})
public class FulfillmentGroupStatusTrackingImpl implements FulfillmentGroupStatusTracking, SiteAware {

    // Ids come from a table-based generator whose segment is named after this entity.
    @Id
    @GeneratedValue(generator = "FulfillmentGroupStatusTrackingId")
    @GenericGenerator(name = "FulfillmentGroupStatusTrackingId",
            strategy = "org.dalnovan.common.persistence.IdOverrideTableGenerator",
            parameters = {@Parameter(name = "segment_value", value = "FulfillmentGroupStatusTrackingImpl"),
                    @Parameter(name = "entity_name", value = "org.dalnovan.core.order.domain.FulfillmentGroupStatusTrackingImpl")})
    @Column(name = "TRACKING_ID")
    @Description(
            name = "ID",
            comment = "시퀀스 ID"
    )
    protected Long id;

    @Column(name = "MESSAGE")
    @AdminPresentation(friendlyName = "FulfillmentGroupStatusTrackingImpl_message", order = 200, prominent = true, gridOrder = 200)
    protected String message;

    // Holds `FulfillmentGroupStatusType.getType()` codes. The index supports lookups of history
    // rows by status.
    @Column(name = "STATUS")
    @IndexField(name = "FG_STATUS_INDEX", columnNames = "STATUS")
    @AdminPresentation(friendlyName = "FulfillmentGroupStatusTrackingImpl_status", order = 100, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "org.dalnovan.core.order.service.type.FulfillmentGroupStatusType", prominent = true, gridOrder = 100)
    protected String status;

    // `optional = false` makes the group link mandatory, so a row cannot be persisted without one.
    @ManyToOne(targetEntity = FulfillmentGroupImpl.class, optional = false)
    @JoinColumn(name = "FULFILLMENT_GROUP_ID")
    @AdminPresentation(friendlyName = "FulfillmentGroupStatusTrackingImpl_fulfillmentGroup", order = 300, prominent = true, readOnly = true, excluded = true,
            visibility = VisibilityEnum.HIDDEN_ALL, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "id")
    protected FulfillmentGroup fulfillmentGroup;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public FulfillmentGroupStatusType getStatus() {
        // Null is passed through in both directions. A non-null code is resolved with
        // `getInstance` on FulfillmentGroupStatusType.
        return status == null ? null : FulfillmentGroupStatusType.getInstance(FulfillmentGroupStatusType.class, status);
    }

    @Override
    public void setStatus(FulfillmentGroupStatusType status) {
        this.status = status == null ? null : status.getType();
    }

    @Override
    public FulfillmentGroup getFulfillmentGroup() {
        // The cast requires the stored group's order to be a CheckoutOrder. Any other order type
        // throws ClassCastException here.
        CheckoutOrder checkoutOrder = (CheckoutOrder) fulfillmentGroup.getOrder();
        // Redirection applies only when claimed orders exist and a latest one is found. Example: a
        // row saved against group "FG-1" of the checkout order returns the group whose reference
        // number is "FG-1" in the latest claimed order. `StringUtils.equals` treats two null
        // reference numbers as equal.
        if (CollectionUtils.isNotEmpty(checkoutOrder.getClaimedOrders())) {
            ClaimedOrder latest = checkoutOrder.getLatestClaimedOrder();

            if(latest != null) {
                for (FulfillmentGroup fg : latest.getFulfillmentGroups()) {
                    if (StringUtils.equals(fg.getReferenceNumber(), fulfillmentGroup.getReferenceNumber())) {
                        return fg;
                    }
                }
            }
        }

        // Returned when there are no claimed orders, no latest claimed order, or no group with the
        // same reference number.
        return fulfillmentGroup;
    }

    @Override
    public void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        // Stores the argument as given. The getter may still return a different group object for
        // it.
        this.fulfillmentGroup = fulfillmentGroup;
    }
}
