package io.lanrara.common.notification.service.dto;

import io.lanrara.common.notification.service.type.NotificationType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A notification to send: the channel, the site it is sent for, the recipient, the template (by
 * its alias) that the notification service renders, the endpoint type it is sent as, and the
 * values the template shows.
 */
public class MessageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected NotificationType notificationType;
    protected Long siteId;
    protected Recipient recipient;
    protected String templateAlias;
    protected String endpointType;
    /**
     * Never null and keeps insertion order. Every value must be Serializable for the message to
     * serialize.
     */
    protected Map<String, Object> modelMap = new LinkedHashMap<>();

    public MessageDTO(NotificationType notificationType, Long siteId) {
        this.notificationType = notificationType;
        this.siteId = siteId;
    }

    /**
     * Does not change an already set recipient, which keeps its own channel.
     */
    public MessageDTO withNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
        return this;
    }

    /**
     * Sets the recipient: a name and the address (e-mail address or phone number) that the
     * channel sends to. It replaces the recipient set before.
     */
    public MessageDTO withRecipient(NotificationType notificationType, String name, String target) {
        this.recipient = new Recipient(notificationType, name, target);
        return this;
    }

    /**
     * Sets the recipient's address for the message's channel, without a name.
     */
    public MessageDTO withRecipient(String target) {
        // Uses the channel the message has at this call, so change the channel first with
        // withNotificationType if needed.
        return withRecipient(notificationType, null, target);
    }

    public MessageDTO withTemplateAlias(String templateAlias) {
        this.templateAlias = templateAlias;
        return this;
    }

    public MessageDTO withEndpointType(String endpointType) {
        this.endpointType = endpointType;
        return this;
    }

    /**
     * Adds the values to those the template shows.
     */
    public MessageDTO withModelMap(Map<String, Object> modelMap) {
        if (modelMap != null) {
            // The entries are copied into this message's map. Same keys are overwritten by the
            // later value, and null adds nothing.
            this.modelMap.putAll(modelMap);
        }
        return this;
    }

    public MessageDTO addModelMap(String name, Object value) {
        this.modelMap.put(name, value);
        return this;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public Long getSiteId() {
        return siteId;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public String getTemplateAlias() {
        return templateAlias;
    }

    public String getEndpointType() {
        return endpointType;
    }

    public Map<String, Object> getModelMap() {
        // The live map: changes to it change the message.
        return modelMap;
    }

    /**
     * Who a notification goes to, and through which channel.
     */
    public static class Recipient implements Serializable {

        private static final long serialVersionUID = 1L;

        protected final NotificationType notificationType;
        protected final String name;
        protected final String target;

        public Recipient(NotificationType notificationType, String name, String target) {
            this.notificationType = notificationType;
            this.name = name;
            this.target = target;
        }

        public NotificationType getNotificationType() {
            return notificationType;
        }

        public String getName() {
            return name;
        }

        public String getTarget() {
            return target;
        }
    }
}
