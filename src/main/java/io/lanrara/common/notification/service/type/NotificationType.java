/*
 * Defines the two notification channels as EnumType constants. Each constant passes an order, a
 * type code, a display name, a Korean description and a message key to the base class. EMAIL
 * orders before SMS by its lower order value.
 */
package io.lanrara.common.notification.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The channel a notification goes through: e-mail or text message.
 */
public class NotificationType extends EnumType<NotificationType> {

    private static final long serialVersionUID = 1L;

    public static final NotificationType EMAIL = new NotificationType(100, "EMAIL", "Email", "이메일", "email");
    public static final NotificationType SMS = new NotificationType(200, "SMS", "SMS", "문자 메시지", "sms");

    public NotificationType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    /**
     * Both constants share this prefix, which the EnumType base class asks for.
     */
    @Override
    protected String getPrefix() {
        return "global.type.notification.type.";
    }
}
