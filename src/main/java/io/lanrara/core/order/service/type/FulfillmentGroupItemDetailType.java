/*
 * Enumerates per-item fulfillment states, each with cancellable and returnable flags, the
 * FulfillmentGroupStatusType it maps to and a NotificationTemplateType. getParentType and
 * getExceptionalTypes relate states by comparing type code strings rather than instances.
 * ORDER_SUBMITTED is the root, FULFILLED and CANCELLED sit under it, and every other state falls
 * under FULFILLED.
 */
package io.lanrara.core.order.service.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.ArrayUtil;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

public class FulfillmentGroupItemDetailType extends EnumType<FulfillmentGroupItemDetailType> {

    /**
     * ORDER_SUBMITTED and EXCHANGE_SUBMITTED are the only cancellable states. FULFILLED is the
     * only returnable one.
     */
    public static final FulfillmentGroupItemDetailType ORDER_SUBMITTED =
            new FulfillmentGroupItemDetailType(1, "ORDER_SUBMITTED", "Order Submitted", "주문 완료", "global.type.fulfillment.group.item.detail.type.order.submitted", true, false, FulfillmentGroupStatusType.REQUESTED, NotificationTemplateType.ORDER_SUBMITTED);

    public static final FulfillmentGroupItemDetailType FULFILLED =
            new FulfillmentGroupItemDetailType(10, "FULFILLED", "Fulfilled" , "배송 완료", "global.type.fulfillment.group.item.detail.type.fulfilled", false, true, FulfillmentGroupStatusType.FULFILLED, NotificationTemplateType.FULFILLMENT_FULFILLED);

    public static final FulfillmentGroupItemDetailType COMPLETED =
            new FulfillmentGroupItemDetailType(20, "COMPLETED", "Completed", "구매 확정", "global.type.fulfillment.group.item.detail.type.completed", false, false, FulfillmentGroupStatusType.COMPLETED, NotificationTemplateType.FULFILLMENT_COMPLETED);

    public static final FulfillmentGroupItemDetailType CANCELLED =
            new FulfillmentGroupItemDetailType(30, "CANCELLED", "Cancelled", "취소됨", "global.type.fulfillment.group.item.detail.type.cancelled", false, false, FulfillmentGroupStatusType.CANCELLED, NotificationTemplateType.CLAIM_CANCELLED);

    /**
     * RETURNED and EXCHANGED have no group status, so getFulfillmentGroupStatusType returns null
     * for them. Both use the CLAIM_RETURN_REQUESTED template.
     */
    public static final FulfillmentGroupItemDetailType RETURNED =
            new FulfillmentGroupItemDetailType(40, "RETURNED", "Returned", "반품됨", "global.type.fulfillment.group.item.detail.type.returned", false, false, null, NotificationTemplateType.CLAIM_RETURN_REQUESTED);

    public static final FulfillmentGroupItemDetailType EXCHANGED =
            new FulfillmentGroupItemDetailType(50, "EXCHANGED", "Exchanged", "교환됨", "global.type.fulfillment.group.item.detail.type.exchanged", false, false, null , NotificationTemplateType.CLAIM_RETURN_REQUESTED);

    public static final FulfillmentGroupItemDetailType EXCHANGE_SUBMITTED =
            new FulfillmentGroupItemDetailType(60, "EXCHANGE_SUBMITTED", "Exchange Submitted", "교환 주문 완료", "global.type.fulfillment.group.item.detail.type.exchange.submitted", true, false, FulfillmentGroupStatusType.REQUESTED, NotificationTemplateType.CLAIM_RETURN_SUBMITTED);

    /**
     * Integer.MAX_VALUE gives ARCHIVED the largest possible order value. It uses the
     * eight-argument constructor, so its notification template stays null.
     */
    public static final FulfillmentGroupItemDetailType ARCHIVED =
            new FulfillmentGroupItemDetailType(Integer.MAX_VALUE, "ARCHIVED", "Archived", "삭제됨", "global.type.fulfillment.group.item.detail.type.archived", false, false, null);

    protected boolean cancellable;

    protected boolean returnable;

    protected FulfillmentGroupStatusType fulfillmentGroupStatusType;

    protected NotificationTemplateType notificationTemplateType;

    /**
     * Leaves notificationTemplateType unset (null). ARCHIVED is the only constant built this way.
     */
    public FulfillmentGroupItemDetailType(int order, String type, String friendlyType, String description, String messageKey, boolean cancellable, boolean returnable, FulfillmentGroupStatusType fulfillmentGroupStatusType) {
        super(order, type, friendlyType, description, messageKey);
        this.cancellable = cancellable;
        this.returnable = returnable;
        this.fulfillmentGroupStatusType = fulfillmentGroupStatusType;
    }

    public FulfillmentGroupItemDetailType(int order, String type, String friendlyType, String description, String messageKey, boolean cancellable, boolean returnable, FulfillmentGroupStatusType fulfillmentGroupStatusType, NotificationTemplateType notificationTemplateType) {
        super(order, type, friendlyType, description, messageKey);
        this.cancellable = cancellable;
        this.returnable = returnable;
        this.fulfillmentGroupStatusType = fulfillmentGroupStatusType;
        this.notificationTemplateType = notificationTemplateType;
    }

    /**
     * Returns ORDER_SUBMITTED for FULFILLED or CANCELLED, and null for ORDER_SUBMITTED itself.
     * Every other state, such as COMPLETED, EXCHANGE_SUBMITTED or ARCHIVED, gets FULFILLED.
     */
    public FulfillmentGroupItemDetailType getParentType() {
        if(getType().equals(FULFILLED.getType()) || getType().equals(CANCELLED.getType())) {
            return ORDER_SUBMITTED;
        } else if(getType().equals(ORDER_SUBMITTED.getType())) {
            return null;
        }

        return FULFILLED;
    }

    /**
     * Excluded from Jackson serialization. FULFILLED gets {CANCELLED, FULFILLED} and CANCELLED
     * gets {CANCELLED}. Any of COMPLETED, RETURNED or EXCHANGED gets the four-element group ending
     * in EXCHANGE_SUBMITTED. ORDER_SUBMITTED, EXCHANGE_SUBMITTED and ARCHIVED get null, so callers
     * must handle a null array.
     */
    @JsonIgnore
    public FulfillmentGroupItemDetailType[] getExceptionalTypes() {
        if(getType().equals(FULFILLED.getType())) {
            return ArrayUtil.make(CANCELLED, FULFILLED);
        } else if(getType().equals(CANCELLED.getType())) {
            return ArrayUtil.make(CANCELLED);
        } else if(getType().equals(COMPLETED.getType()) || getType().equals(RETURNED.getType()) || getType().equals(EXCHANGED.getType())) {
            return ArrayUtil.make(COMPLETED, RETURNED, EXCHANGED, EXCHANGE_SUBMITTED);
        }

        return null;
    }

    public boolean isCancellable() {
        return this.cancellable;
    }

    public boolean isReturnable() {
        return this.returnable;
    }

    public FulfillmentGroupStatusType getFulfillmentGroupStatusType() {
        return this.fulfillmentGroupStatusType;
    }

    /**
     * Null for ARCHIVED, since it is built without a template.
     */
    public NotificationTemplateType getNotificationTemplateType() {
        return this.notificationTemplateType;
    }
}
