package io.lanrara.common.notification.service.type;

import io.lanrara.common.enumeration.EnumType;

public class NotificationTemplateType extends EnumType<NotificationTemplateType> {

    public NotificationTemplateType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
