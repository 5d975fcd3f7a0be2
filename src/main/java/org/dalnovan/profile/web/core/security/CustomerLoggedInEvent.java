package org.dalnovan.profile.web.core.security;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Published when a customer has signed in.
 */
public class CustomerLoggedInEvent extends CustomerEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Same fields as every customer event; the customer becomes its source.
     */
    public CustomerLoggedInEvent(Customer customer, String username) {
        super(customer, username);
    }
}
