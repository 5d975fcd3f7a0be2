package io.lanrara.common.notification.service;

import io.lanrara.common.notification.service.dto.MessageDTO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.SettableListenableFuture;

/**
 * Stand-in for the notification service (the outside messaging service that delivers e-mails and
 * text messages), which this program does not reach: a message is not sent, only logged, and its
 * outcome is known at once as not sent (false), as the callers take a message that could not be
 * delivered.
 */
@Service("rcmNotifyService")
public class NotifyServiceImpl implements NotifyService {

    private static final Log LOG = LogFactory.getLog(NotifyServiceImpl.class);

    @Override
    public ListenableFuture<Boolean> notify(MessageDTO message) {
        if (message != null && LOG.isInfoEnabled()) {
            LOG.info("Notification not sent (no notification service): [" + message.getEndpointType() + ", " + message.getTemplateAlias() + " to "
                    + (message.getRecipient() == null ? null : message.getRecipient().getTarget()) + "]");
        }
        SettableListenableFuture<Boolean> outcome = new SettableListenableFuture<>();
        outcome.set(false);
        return outcome;
    }
}
