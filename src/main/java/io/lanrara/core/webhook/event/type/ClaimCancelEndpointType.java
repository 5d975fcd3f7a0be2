/*
 * Defines one constant for a cancelled ordered item, which the constructor passes to
 * WebhookEndpointType with a fixed claim-cancel domain class name and the claim-cancel and
 * customer field groups.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

public class ClaimCancelEndpointType extends WebhookEndpointType {

    public final static ClaimCancelEndpointType CLAIM_CANCELLED = new ClaimCancelEndpointType(
            2010,
            "CLAIM_CANCELLED",
            "Claim cancelled",
            "주문 상품이 취소 되었을 때",
            "global.type.webhook.endpoint.type.claim.cancelled"
    );

    public ClaimCancelEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey, "io.lanrara.core.order.domain.ClaimCancelImpl", new String[]{"CLAIM_CANCEL_FIELDS", "CUSTOMER_FIELDS"});
    }
}
