package io.lanrara.common.webhook.event.type;

import io.lanrara.common.enumeration.EnumType;

public class WebhookEndpointType extends EnumType<WebhookEndpointType> {

    public WebhookEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
