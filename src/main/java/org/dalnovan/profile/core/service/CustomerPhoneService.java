package org.dalnovan.profile.core.service;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Keeps the phone numbers a customer has given.
 */
public interface CustomerPhoneService {

    /**
     * Records the phone number for the customer under the name (nothing new is recorded when the
     * customer already has the number), and makes it the customer's default when
     * {@code makeDefault} is set.
     *
     * @throws ServiceException when the number cannot be recorded
     */
    void addCustomerPhone(Customer customer, String phoneName, String phoneNumber, boolean makeDefault) throws ServiceException;
}
