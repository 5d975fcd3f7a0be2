package io.lanrara.profile.core.domain;

import io.lanrara.common.notification.service.type.NotificationType;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

/**
 * A customer's answer to receiving messages through one channel (email, SMS), and when it was
 * given. A customer holds one per notification type.
 */
public interface CustomerReceiveAgreement extends Serializable {

    Long getId();

    void setId(Long id);

    Customer getCustomer();

    void setCustomer(Customer customer);

    /**
     * The channel; its code is the key of the customer's map.
     */
    NotificationType getNotificationType();

    /**
     * The channel of this answer. The customer's map is keyed by its code, so it must be set
     * before the row goes into the map.
     */
    void setNotificationType(NotificationType notificationType);

    /**
     * False covers a refusal and also a new row with no answer yet.
     */
    boolean isAgreed();

    void setAgreed(boolean agreed);

    /**
     * When the customer last changed the answer.
     */
    LocalDateTime getAgreedAt();

    void setAgreedAt(LocalDateTime agreedAt);
}
