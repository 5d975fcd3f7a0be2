package io.lanrara.profile.core.service.dto;

import io.lanrara.common.notification.service.type.NotificationType;

import java.io.Serializable;

/**
 * Request to send a password change link to a customer found by the forgot-password lookup, by
 * SMS or email.
 */
public class PasswordChangeRequestForm implements Serializable {

    /**
     * The id of one customer from the forgot-password list. notificationType picks SMS or email.
     */
    protected Long customerId;
    protected NotificationType notificationType;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }
}
