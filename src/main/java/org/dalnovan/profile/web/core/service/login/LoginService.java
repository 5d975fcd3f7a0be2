package org.dalnovan.profile.web.core.service.login;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Signs a customer in and out of the current session.
 */
public interface LoginService {

    /**
     * Signs the registered customer in: the security context gets its authentication and the
     * request its customer.
     */
    void loginCustomer(Customer customer);

    /**
     * Makes the not registered customer (a guest identified another way) the customer of the
     * session without an authentication.
     */
    void loginAnonymousCustomer(Customer customer);

    /**
     * Signs the current customer out.
     */
    void logoutCustomer();
}
