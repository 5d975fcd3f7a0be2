/*
 * Raises webhook events for custom entity data rows and their comments. The constructor is
 * private, so the two static raise overloads are the only way in, and each pairs an endpoint type
 * with its matching DTO.
 */
package io.lanrara.cms.webhook.event;

import io.lanrara.cms.entity.domain.dto.DataRowDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.webhook.event.type.DataRowEndpointType;
import io.lanrara.cms.webhook.event.type.SubEntityEndpointType;
import io.lanrara.common.webhook.event.WebhookContext;
import io.lanrara.common.webhook.event.type.WebhookEndpointType;
import org.dalnovan.profile.core.service.CustomerUtil;

import java.io.Serializable;

/**
 * Raises the webhook events of custom entity rows and comments, with the row or comment as the
 * payload.
 */
public class WebhookCmsEvent<T extends WebhookEndpointType, Q extends Serializable> extends WebhookContext {

    private WebhookCmsEvent(T type, Q entity) {
        // Whether a customer is registered is read when the event is raised and passed along with
        // the type and payload.
        super(type, entity, CustomerUtil.isCustomerRegistered());
    }

    public static void raise(DataRowEndpointType type, DataRowDTO dataRow) {
        new WebhookCmsEvent<>(type, dataRow).raise();
    }

    public static void raise(SubEntityEndpointType type, SubEntityDTO subEntity) {
        new WebhookCmsEvent<>(type, subEntity).raise();
    }
}
