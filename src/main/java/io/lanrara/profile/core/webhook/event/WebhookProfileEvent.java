package io.lanrara.profile.core.webhook.event;

import io.lanrara.common.webhook.event.WebhookContext;
import io.lanrara.common.webhook.event.type.WebhookEndpointType;
import io.lanrara.profile.core.webhook.event.type.CustomerEndpointType;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Builds the webhook payloads of customer events: the customer, whose own registration flag
 * tells whether the event is of a registered customer.
 */
public class WebhookProfileEvent<T extends WebhookEndpointType, Q extends Serializable> extends WebhookContext {

    /**
     * Private so that payloads come only from event(), which pairs the flag with its own customer.
     */
    private WebhookProfileEvent(T type, Q entity, boolean customerRegistered) {
        super(type, entity, customerRegistered);
    }

    /**
     * The customer is both the event entity and the payload under the key "customer". Its own
     * registered flag sets the event's flag.
     */
    public static WebhookContext event(CustomerEndpointType type, Customer customer) {
        return new WebhookProfileEvent<>(type, customer, customer.isRegistered())
                .addEntity("customer", customer);
    }
}
