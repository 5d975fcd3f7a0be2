/*
 * Enumerates seven fulfillment stages as shared constants: a delivery request sent, approval,
 * shipment, delivery and purchase confirmation, with rejection and cancellation among them. The
 * constructor attaches a fixed fulfillment-group domain class name and a single field group.
 * Fulfillment payloads therefore carry no customer field group, unlike every other endpoint type
 * alongside this one.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

public class FulfillmentEndpointType extends WebhookEndpointType {

    public final static FulfillmentEndpointType FULFILLMENT_REQUESTED = new FulfillmentEndpointType(
            4010,
            "FULFILLMENT_REQUESTED",
            "Fulfillment Requested",
            "배송 요청이 전송되었을 때",
            "global.type.webhook.endpoint.type.fulfillment.requested"
    );

    /**
     * Its description ties approval to completed communication with the warehouse management
     * system.
     */
    public final static FulfillmentEndpointType FULFILLMENT_APPROVED = new FulfillmentEndpointType(
            4020,
            "FULFILLMENT_APPROVED",
            "Fulfillment Approved",
            "배송 요청이 승인되었을 때(WMS 통신 완료)",
            "global.type.webhook.endpoint.type.fulfillment.approved"
    );

    /**
     * Rejection, for example for an out-of-stock item, takes 4030, so its order value falls
     * between approval and shipment.
     */
    public final static FulfillmentEndpointType FULFILLMENT_REJECTED = new FulfillmentEndpointType(
            4030,
            "FULFILLMENT_REJECTED",
            "Fulfillment Rejected",
            "배송 요청이 거절되었을 때(품절 등)",
            "global.type.webhook.endpoint.type.fulfillment.rejected"
    );

    public final static FulfillmentEndpointType FULFILLMENT_FULFILLED = new FulfillmentEndpointType(
            4040,
            "FULFILLMENT_FULFILLED",
            "Fulfillment fulfilled",
            "배송이 시작되었을 때(출고)",
            "global.type.webhook.endpoint.type.fulfillment.fulfilled"
    );

    public final static FulfillmentEndpointType FULFILLMENT_DELIVERED = new FulfillmentEndpointType(
            4050,
            "FULFILLMENT_DELIVERED",
            "Fulfillment delivered",
            "배송이 완료되었을 때(인도)",
            "global.type.webhook.endpoint.type.fulfillment.delivered"
    );

    /**
     * Its description says cancellation resets the request, and it takes 4060, placing it after
     * delivery in order value.
     */
    public final static FulfillmentEndpointType FULFILLMENT_CANCELLED = new FulfillmentEndpointType(
            4060,
            "FULFILLMENT_CANCELLED",
            "Fulfillment cancelled",
            "배송 처리가 취소되어 요청이 초기화 되었을 때",
            "global.type.webhook.endpoint.type.fulfillment.cancelled"
    );

    /**
     * Completed means the buyer confirmed the purchase of a delivered item, so it takes the
     * highest value, 4070, right after FULFILLMENT_DELIVERED.
     */
    public final static FulfillmentEndpointType FULFILLMENT_COMPLETED = new FulfillmentEndpointType(
            4070,
            "FULFILLMENT_COMPLETED",
            "Fulfillment completed",
            "배송 완료된 상품을 구매 확정했을 때",
            "global.type.webhook.endpoint.type.fulfillment.completed"
    );

    public FulfillmentEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey, "org.dalnovan.core.order.domain.FulfillmentGroupImpl", new String[]{"FULFILLMENT_GROUP_FIELDS"});
    }
}
