/*
 * Defines the three data row webhook endpoint types, for created, updated and deleted rows, with
 * orders 200010, 200020 and 200030.
 */
package io.lanrara.cms.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

/**
 * Endpoint types for custom entity data rows, ordered in the 200000 range.
 */
public class DataRowEndpointType extends WebhookEndpointType {

    /**
     * Each constant passes its order, code, English label, Korean description and message key, in
     * the order the constructor takes them.
     */
    public final static DataRowEndpointType DATA_ROW_DATA_ROW_CREATED = new DataRowEndpointType(
            200010,
            "DATA_ROW_DATA_ROW_CREATED",
            "Data row created",
            "[커스텀 엔티티] 글이 작성됐을 때",
            "global.type.webhook.endpoint.type.data.row.created"
    );

    public final static DataRowEndpointType DATA_ROW_DATA_ROW_UPDATED = new DataRowEndpointType(
            200020,
            "DATA_ROW_DATA_ROW_UPDATED",
            "Data row updated",
            "[커스텀 엔티티] 글이 수정됐을 때",
            "global.type.webhook.endpoint.type.data.row.updated"
    );

    public final static DataRowEndpointType DATA_ROW_DATA_ROW_DELETED = new DataRowEndpointType(
            200030,
            "DATA_ROW_DATA_ROW_DELETED",
            "Data row deleted",
            "[커스텀 엔티티] 글이 삭제됐을 때",
            "global.type.webhook.endpoint.type.data.row.deleted"
    );

    public DataRowEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        // Every instance gets the same entity class name,
        // io.lanrara.cms.entity.domain.DataRowImpl, and the single field group DATA_ROW_FIELDS, so
        // the constructor takes only what differs per type.
        super(order, type, friendlyType, description, messageKey, "io.lanrara.cms.entity.domain.DataRowImpl", new String[] {"DATA_ROW_FIELDS"});
    }
}
