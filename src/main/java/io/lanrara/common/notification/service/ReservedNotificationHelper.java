package io.lanrara.common.notification.service;

import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.ApplicationContextHolder;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.BroadleafRequestContext;

/**
 * Sends the reserved notifications: the message of a {@link NotificationTemplateType} for an
 * event, through {@link NotifyService}, to a customer (by e-mail and text message, where the
 * customer has an address for it) or to a given target. A notification can be reserved for a
 * later time; without a time it is sent at once.
 */
public final class ReservedNotificationHelper {

    /**
     * Every reserved send runs in order on one daemon thread. The thread does not keep the JVM
     * alive, and reservations are held only in memory, so any still pending at shutdown are never
     * sent.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "reserved-notification");
        thread.setDaemon(true);
        return thread;
    });

    private ReservedNotificationHelper() {
    }

    /**
     * Sends the template's message to the customer: by e-mail to the customer's e-mail address and
     * by text message to the customer's phone number, for the current site.
     *
     * @param reservedAt when to send (at once when null or past)
     * @param vars the values the template shows
     */
    public static void sendToCustomer(NotificationTemplateType templateType, CustomerDTO customer, LocalDateTime reservedAt, Map<String, Object> vars) {
        if (templateType == null || customer == null) {
            return;
        }
        // Read once on the caller's thread and fixed into each message before any send is
        // scheduled on another thread.
        Long siteId = getCurrentSiteId();
        // Each channel is sent independently: a customer with both addresses gets two messages,
        // and one with neither gets none.
        if (StringUtils.isNotBlank(customer.getEmailAddress())) {
            sendToSpecifiedTarget(templateType, NotificationType.EMAIL, customer.getFullName(), customer.getEmailAddress(), siteId, reservedAt, vars);
        }
        if (StringUtils.isNotBlank(customer.getPhoneNumber())) {
            sendToSpecifiedTarget(templateType, NotificationType.SMS, customer.getFullName(), customer.getPhoneNumber(), siteId, reservedAt, vars);
        }
    }

    /**
     * Sends the template's message through the channel to the target (an e-mail address or a
     * phone number) of the named person, for the site.
     *
     * @param reservedAt when to send (at once when null or past)
     * @param vars the values the template shows
     */
    public static void sendToSpecifiedTarget(NotificationTemplateType templateType, NotificationType notificationType, String name, String target, Long siteId,
            LocalDateTime reservedAt, Map<String, Object> vars) {
        if (templateType == null || notificationType == null || StringUtils.isBlank(target)) {
            return;
        }
        MessageDTO message = new MessageDTO(notificationType, siteId)
                .withRecipient(notificationType, name, target)
                .withTemplateAlias(templateType.getTemplateAlias(notificationType))
                .withEndpointType(templateType.getEndpointType(notificationType))
                .withModelMap(vars);
        // Example: reserved 90 seconds ahead gives 90000 ms. A past time gives a negative delay
        // and is sent now.
        long delay = reservedAt == null ? 0 : Duration.between(LocalDateTime.now(), reservedAt).toMillis();
        if (delay <= 0) {
            // The returned future is not awaited, so the outcome of the send is not seen here.
            getNotifyService().notify(message);
        } else {
            // The service is looked up when the task runs. An exception inside the task stays in
            // the discarded ScheduledFuture.
            SCHEDULER.schedule(() -> getNotifyService().notify(message), delay, TimeUnit.MILLISECONDS);
        }
    }

    private static NotifyService getNotifyService() {
        // Looked up by bean name on every send.
        return ApplicationContextHolder.getBean("rcmNotifyService", NotifyService.class);
    }

    private static Long getCurrentSiteId() {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        return context == null ? null : context.getCurrentSiteId();
    }
}
