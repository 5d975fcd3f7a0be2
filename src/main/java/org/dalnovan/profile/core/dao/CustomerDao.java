package org.dalnovan.profile.core.dao;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Reads and saves customer entities.
 */
public interface CustomerDao {

    Customer create();

    Customer save(Customer customer);

    Customer readCustomerById(Long id);

    Customer readCustomerByUsername(String username);

    /**
     * The number of customers of the user name.
     */
    long countByUsername(String username);

    /**
     * The number of registered customers of the email address.
     */
    long countRegisteredByEmailAddress(String emailAddress);

    long countRegisteredCustomers();

    List<Customer> readRegisteredCustomers(int maxCount, Long lastId);
}
