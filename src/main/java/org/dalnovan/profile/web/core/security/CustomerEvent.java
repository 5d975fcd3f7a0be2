/*
 * Carries a customer as the event source, plus its id and a user name captured once at
 * construction, so the id is read from the customer when the event is built. Subclasses only pass
 * these two values through.
 */
package org.dalnovan.profile.web.core.security;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.context.ApplicationEvent;

/**
 * Base of the application events about a customer; the source is the customer.
 */
public abstract class CustomerEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    protected final Long customerId;

    protected final String username;

    public CustomerEvent(Customer customer, String username) {
        super(customer);
        // The id is copied now, so a null customer fails here.
        this.customerId = customer.getId();
        this.username = username;
    }

    public Customer getCustomer() {
        return (Customer) getSource();
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getUsername() {
        return username;
    }
}
