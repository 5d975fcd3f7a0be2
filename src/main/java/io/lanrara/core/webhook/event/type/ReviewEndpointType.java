/*
 * Defines constants for a review being created, approved or rejected. The constructor adds the
 * review domain class name and the review and customer field groups, so every review event has the
 * same payload shape.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

public class ReviewEndpointType extends WebhookEndpointType {

    /**
     * Order values here start at 100010, above those of all the sibling endpoint types, and step
     * by 10 through approval and rejection.
     */
    public final static ReviewEndpointType REVIEW_CREATED = new ReviewEndpointType(
            100010,
            "REVIEW_CREATED",
            "Review created",
            "[상품평] 상품평을 작성했을 때",
            "global.type.webhook.endpoint.type.review.created"
    );

    public final static ReviewEndpointType REVIEW_APPROVED = new ReviewEndpointType(
            100020,
            "REVIEW_APPROVED",
            "Review approved",
            "[상품평] 상품평이 승인 됐을 때",
            "global.type.webhook.endpoint.type.review.approved"
    );

    public final static ReviewEndpointType REVIEW_REJECTED = new ReviewEndpointType(
            100030,
            "REVIEW_REJECTED",
            "Review rejected",
            "[상품평] 상품평이 승인 거부 됐을 때",
            "global.type.webhook.endpoint.type.review.rejected"
    );

    public ReviewEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey, "io.lanrara.core.review.domain.ReviewImpl", new String[] {"REVIEW_FIELDS", "CUSTOMER_FIELDS"});
    }
}
