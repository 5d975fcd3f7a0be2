package io.lanrara.common.webhook.event.type;

import io.lanrara.common.enumeration.EnumType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base of the types of the webhook events (an order submitted, a review approved, ...): besides the
 * type code, each names the entity class that the event is about and the groups of fields its
 * payload carries (e.g. "ORDER_FIELDS", "CUSTOMER_FIELDS"). Modules add their own subclasses.
 */
public class WebhookEndpointType extends EnumType<WebhookEndpointType> {

    private static final long serialVersionUID = 1L;

    protected final String entityClassName;
    protected final List<String> fieldGroups;

    public WebhookEndpointType(int order, String type, String friendlyType, String description, String messageKey, String entityClassName, String[] fieldGroups) {
        super(order, type, friendlyType, description, messageKey);
        this.entityClassName = entityClassName;
        // A null array gives an empty list. Otherwise the list is a read-only view backed by the
        // caller's array, so later writes to that array show through.
        this.fieldGroups = fieldGroups == null ? Collections.emptyList() : Collections.unmodifiableList(Arrays.asList(fieldGroups));
    }

    /**
     * Full name of the entity class the event is about.
     */
    public String getEntityClassName() {
        return entityClassName;
    }

    /**
     * The groups of fields the event's payload carries.
     */
    public List<String> getFieldGroups() {
        return fieldGroups;
    }
}
