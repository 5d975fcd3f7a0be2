/*
 * Extends the registration service contract with a step that stores an anonymous customer's form
 * details as an unregistered customer.
 */
package io.lanrara.profile.core.service;

import io.lanrara.profile.core.service.dto.CustomerRegisterForm;
import io.lanrara.profile.core.service.exception.CustomerOperationException;

import org.dalnovan.profile.core.domain.Customer;

public interface SimpleRegisterCustomerService extends RegisterCustomerService{

    void registerInactiveCustomer(CustomerRegisterForm form, Customer customer) throws CustomerOperationException;

}
