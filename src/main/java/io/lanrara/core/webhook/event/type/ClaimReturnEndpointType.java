/*
 * Lists the return-claim lifecycle as eight shared constants: request, approval, collection,
 * receipt and completion, plus branches for a cancelled request, a rejection and a termination.
 * Each is created once, when the class loads, through the public constructor. The constructor
 * attaches the return-claim domain class name and the return-claim and customer field groups, so
 * all eight share one payload shape and differ only in order value, code, labels and message key.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

public class ClaimReturnEndpointType extends WebhookEndpointType {

    /**
     * Order values run from 3010 to 3080 in steps of 10, following declaration order, so a new
     * constant placed between two existing steps can take a value in the gap, such as 3045.
     */
    public final static ClaimReturnEndpointType CLAIM_RETURN_REQUESTED = new ClaimReturnEndpointType(
            3010,
            "CLAIM_RETURN_REQUESTED",
            "ClaimReturn requested",
            "반품이 신청되었을 때",
            "global.type.webhook.endpoint.type.claim.return.requested"
    );

    /**
     * Cancelling the request sits directly after the request, at 3020, ahead of approval.
     */
    public final static ClaimReturnEndpointType CLAIM_RETURN_REQUEST_CANCELLED = new ClaimReturnEndpointType(
            3020,
            "CLAIM_RETURN_REQUEST_CANCELLED",
            "ClaimReturn request is cancelled",
            "반품 신청을 취소했을 때",
            "global.type.webhook.endpoint.type.claim.return.request.cancelled"

    );

    public final static ClaimReturnEndpointType CLAIM_RETURN_APPROVED = new ClaimReturnEndpointType(
            3030,
            "CLAIM_RETURN_APPROVED",
            "ClaimReturn approved",
            "반품 신청이 승인되었을 때",
            "global.type.webhook.endpoint.type.claim.return.approved"
    );

    public final static ClaimReturnEndpointType CLAIM_RETURN_SENDBACK = new ClaimReturnEndpointType(
            3040,
            "CLAIM_RETURN_SENDBACK",
            "ClaimReturn's item is sendback",
            "반품 상품의 수거가 지시되었을 때",
            "global.type.webhook.endpoint.type.claim.return.sendback"
    );

    public final static ClaimReturnEndpointType CLAIM_RETURN_RECEIVED = new ClaimReturnEndpointType(
            3050,
            "CLAIM_RETURN_RECEIVED",
            "ClaimReturn's item is received",
            "반품 상품의 수거가 완료되었을 때",
            "global.type.webhook.endpoint.type.claim.return.received"
    );

    public final static ClaimReturnEndpointType CLAIM_RETURN_SUBMITTED = new ClaimReturnEndpointType(
            3060,
            "CLAIM_RETURN_SUBMITTED",
            "ClaimReturn submitted",
            "반품이 완료되었을 때",
            "global.type.webhook.endpoint.type.claim.return.submitted"
    );

    public final static ClaimReturnEndpointType CLAIM_RETURN_REJECTED = new ClaimReturnEndpointType(
            3070,
            "CLAIM_RETURN_REJECTED",
            "ClaimReturn rejected",
            "반품이 거부되었을 때",
            "global.type.webhook.endpoint.type.claim.return.rejected"
    );

    /**
     * Its description says this covers a return stopped by an error, and it takes the last order
     * value of the eight, 3080.
     */
    public final static ClaimReturnEndpointType CLAIM_RETURN_TERMINATED = new ClaimReturnEndpointType(
            3080,
            "CLAIM_RETURN_TERMINATED",
            "ClaimReturn terminated",
            "반품 중 오류가 있어 서비스가 중단되었을 때",
            "global.type.webhook.endpoint.type.claim.return.terminated"
    );



    public ClaimReturnEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey, "io.lanrara.core.order.domain.ClaimReturnImpl", new String[]{"CLAIM_RETURN_FIELDS", "CUSTOMER_FIELDS"});
    }
}
