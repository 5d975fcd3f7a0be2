package io.lanrara.common.notification.service;

import io.lanrara.common.notification.service.dto.MessageDTO;

import org.springframework.util.concurrent.ListenableFuture;

/**
 * Sends notifications (e-mails and text messages) to their recipients.
 */
public interface NotifyService {

    /**
     * Sends the message in the background.
     *
     * @return the outcome, once known: whether the message was accepted for delivery
     */
    ListenableFuture<Boolean> notify(MessageDTO message);
}
