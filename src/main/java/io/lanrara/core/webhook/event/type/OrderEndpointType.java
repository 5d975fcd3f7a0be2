/*
 * Defines order events for checkout start, order submission and store reservation. All three share
 * the widest payload among these types: the constructor attaches the checkout-order domain class
 * name and five field groups. The groups cover the order, customer, items, payments and
 * fulfillment groups.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

public class OrderEndpointType extends WebhookEndpointType {

    /**
     * The type code passed is ORDER_CHECKOUT rather than the constant name ORDER_CHECKOUT_STARTED,
     * so the two strings are not interchangeable.
     */
    public final static OrderEndpointType ORDER_CHECKOUT_STARTED = new OrderEndpointType(
            1010,
            "ORDER_CHECKOUT",
            "Checkout Started",
            "주문서 작성이 시작되었을 때",
            "global.type.webhook.endpoint.type.order.checkout.started"
    );

    public final static OrderEndpointType ORDER_SUBMITTED = new OrderEndpointType(
            1020,
            "ORDER_SUBMITTED",
            "Order Submitted",
            "주문이 완료되었을 때",
            "global.type.webhook.endpoint.type.order.submitted"
    );

    public final static OrderEndpointType ORDER_RESERVED = new OrderEndpointType(
            1030,
            "ORDER_RESERVED",
            "Order Reserved",
            "매장 예약이 완료되었을 때",
            "global.type.webhook.endpoint.type.order.reserved"
    );

    public OrderEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey, "io.lanrara.core.order.domain.CheckoutOrderImpl", new String[]{"ORDER_FIELDS", "CUSTOMER_FIELDS", "ORDER_ITEM_FIELDS", "ORDER_PAYMENT_FIELDS", "FULFILLMENT_GROUP_FIELDS"});
    }
}
