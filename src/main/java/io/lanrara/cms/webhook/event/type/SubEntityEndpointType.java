/*
 * Defines the three comment webhook endpoint types for custom entity data rows, for created,
 * updated and deleted comments, with orders 200110, 200120 and 200130, above the data row orders.
 */
package io.lanrara.cms.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

/**
 * Endpoint types for comments of custom entity data rows, ordered in the 200100 range.
 */
public class SubEntityEndpointType extends WebhookEndpointType {

    /**
     * Orders step by 10 inside the range, leaving gaps between the three constants.
     */
    public final static SubEntityEndpointType CUSTOM_ENTITY_SUB_ENTITY_CREATED = new SubEntityEndpointType(
            200110,
            "CUSTOM_ENTITY_SUB_ENTITY_CREATED",
            "Comment created",
            "[커스텀 엔티티] 댓글이 작성됐을 때",
            "global.type.webhook.endpoint.type.custom.entity.sub.entity.created"
    );

    public final static SubEntityEndpointType CUSTOM_ENTITY_SUB_ENTITY_UPDATED = new SubEntityEndpointType(
            200120,
            "CUSTOM_ENTITY_SUB_ENTITY_UPDATED",
            "Comment updated",
            "[커스텀 엔티티] 댓글이 수정됐을 때",
            "global.type.webhook.endpoint.type.custom.entity.sub.entity.updated"
    );

    public final static SubEntityEndpointType CUSTOM_ENTITY_SUB_ENTITY_DELETED = new SubEntityEndpointType(
            200130,
            "CUSTOM_ENTITY_SUB_ENTITY_DELETED",
            "Comment deleted",
            "[커스텀 엔티티] 댓글이 삭제됐을 때",
            "global.type.webhook.endpoint.type.custom.entity.sub.entity.deleted"
    );

    public SubEntityEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        // Every instance shares the entity class io.lanrara.cms.entity.domain.SubEntityImpl and
        // the field group SUB_ENTITY_FIELDS; the codes start with CUSTOM_ENTITY_SUB_ENTITY rather
        // than a DATA_ROW prefix.
        super(order, type, friendlyType, description, messageKey, "io.lanrara.cms.entity.domain.SubEntityImpl", new String[] {"SUB_ENTITY_FIELDS"});
    }
}
