/*
 * Defines the webhook endpoint type for a customer logging in, as a shared constant that the
 * profile webhook event builder takes to describe customer events.
 */
package io.lanrara.profile.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

/**
 * Endpoint types for customer events, ordered in the 10000 range.
 */
public class CustomerEndpointType extends WebhookEndpointType {

    public final static CustomerEndpointType CUSTOMER_LOGGED_IN = new CustomerEndpointType(
            10010,
            "CUSTOMER_LOGGED_IN",
            "Customer logged in",
            "고객이 로그인했을 때",
            "global.type.webhook.endpoint.type.customer.logged.in"
    );

    public CustomerEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        // Every type made here gives the superclass the same customer entity class name and the
        // single field group CUSTOMER_FIELDS.
        super(order, type, friendlyType, description, messageKey, "org.dalnovan.profile.core.domain.CustomerImpl", new String[] {"CUSTOMER_FIELDS"});
    }
}
