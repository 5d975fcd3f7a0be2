package io.lanrara.common.webhook.event;

import io.lanrara.common.util.ApplicationContextHolder;
import io.lanrara.common.webhook.event.type.WebhookEndpointType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * A webhook event: its type, the entity it is about, whether the customer behind it is
 * registered, the related entities (e.g. the order's customer and items) and further attributes.
 * {@link #raise()} publishes it as an application event, so that the listeners of
 * {@code WebhookContext} events (e.g. one that posts it to the endpoints subscribed to its type)
 * receive it.
 */
public class WebhookContext implements Serializable {

    /**
     * Serializing throws if the entity map or the attribute map holds a value that is not
     * Serializable.
     */
    private static final long serialVersionUID = 1L;

    protected final WebhookEndpointType endpointType;
    protected final Serializable entity;
    /**
     * This is stamped when the object is built, not when raise() is called.
     */
    protected final LocalDateTime raisedAt = LocalDateTime.now();
    protected boolean customerRegistered;
    /**
     * Insertion order is kept, so entities appear in the order they were added. Adding the same
     * name again replaces the earlier value.
     */
    protected final Map<String, Object> entities = new LinkedHashMap<>();
    protected final Map<String, Object> attributes = new LinkedHashMap<>();

    protected WebhookContext(WebhookEndpointType endpointType, Serializable entity, boolean customerRegistered) {
        this.endpointType = endpointType;
        this.entity = entity;
        this.customerRegistered = customerRegistered;
    }

    /**
     * Sets whether the customer behind the event is registered.
     */
    public WebhookContext withCustomerRegistered(boolean customerRegistered) {
        this.customerRegistered = customerRegistered;
        return this;
    }

    /**
     * Adds a related entity (or collection of entities) under the name.
     */
    public WebhookContext addEntity(String name, Object entity) {
        this.entities.put(name, entity);
        return this;
    }

    /**
     * Adds an attribute under the name.
     */
    public WebhookContext addAttribute(String name, Object value) {
        this.attributes.put(name, value);
        return this;
    }

    /**
     * Publishes the event to its listeners (nothing happens outside a running application).
     */
    public void raise() {
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        if (context != null) {
            // The context is not an ApplicationEvent, so Spring wraps it as a payload event, and
            // listeners match it by the WebhookContext type.
            context.publishEvent(this);
        }
    }

    public WebhookEndpointType getEndpointType() {
        return endpointType;
    }

    public Serializable getEntity() {
        return entity;
    }

    public LocalDateTime getRaisedAt() {
        return raisedAt;
    }

    public boolean isCustomerRegistered() {
        return customerRegistered;
    }

    public Map<String, Object> getEntities() {
        // This is a read-only view. Entries change only through addEntity, and the view reflects
        // later additions.
        return Collections.unmodifiableMap(entities);
    }

    public Map<String, Object> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }
}
