package org.dalnovan.profile.web.core.security;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Published when a customer has been authenticated from a remember-me cookie.
 */
public class CustomerAuthenticatedFromCookieEvent extends CustomerEvent {

    private static final long serialVersionUID = 1L;

    /**
     * The user name is passed apart from the customer and kept as given.
     */
    public CustomerAuthenticatedFromCookieEvent(Customer customer, String username) {
        super(customer, username);
    }
}
