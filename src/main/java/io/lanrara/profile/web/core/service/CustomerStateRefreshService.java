package io.lanrara.profile.web.core.service;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Brings the current request's customer up to date after the customer was changed and saved.
 */
public interface CustomerStateRefreshService {

    /**
     * Lets the customer handlers resolve the customer's additional attributes (ranks, segments,
     * ...) anew and makes the result the customer of the current request (and, for a customer
     * that is not signed in, of the session).
     */
    void refresh(Customer customer);
}
