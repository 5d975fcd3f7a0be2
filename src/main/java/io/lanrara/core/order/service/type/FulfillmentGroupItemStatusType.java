/*
 * Six fixed status constants are defined here. Each is built from a numeric order, a type code, an
 * English friendly name, a localized description and a message key, and all five go to the
 * EnumType base class. The message keys all share one prefix and end in the status in lower case.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Status of a quantity of a fulfillment group item; the steps follow those of the item details.
 */
public class FulfillmentGroupItemStatusType extends EnumType<FulfillmentGroupItemStatusType> {

    /**
     * The orders are 1, 10, 20, 30, 40 and 50, so ORDER_SUBMITTED has the lowest and each later
     * step is ten above the one before it.
     */
    public static final FulfillmentGroupItemStatusType ORDER_SUBMITTED = new FulfillmentGroupItemStatusType(1, "ORDER_SUBMITTED", "Order Submitted", "주문 완료", "global.type.fulfillment.group.item.status.type.order.submitted");
    public static final FulfillmentGroupItemStatusType FULFILLED = new FulfillmentGroupItemStatusType(10, "FULFILLED", "Fulfilled", "배송 완료", "global.type.fulfillment.group.item.status.type.fulfilled");
    public static final FulfillmentGroupItemStatusType COMPLETED = new FulfillmentGroupItemStatusType(20, "COMPLETED", "Completed", "구매 확정", "global.type.fulfillment.group.item.status.type.completed");
    public static final FulfillmentGroupItemStatusType CANCELLED = new FulfillmentGroupItemStatusType(30, "CANCELLED", "Cancelled", "취소됨", "global.type.fulfillment.group.item.status.type.cancelled");
    public static final FulfillmentGroupItemStatusType RETURNED = new FulfillmentGroupItemStatusType(40, "RETURNED", "Returned", "반품됨", "global.type.fulfillment.group.item.status.type.returned");
    public static final FulfillmentGroupItemStatusType EXCHANGED = new FulfillmentGroupItemStatusType(50, "EXCHANGED", "Exchanged", "교환됨", "global.type.fulfillment.group.item.status.type.exchanged");

    /**
     * Because the constructor is public, instances can be made beyond the six constants declared
     * here.
     */
    public FulfillmentGroupItemStatusType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
