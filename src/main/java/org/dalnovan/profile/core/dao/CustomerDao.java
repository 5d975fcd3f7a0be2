package org.dalnovan.profile.core.dao;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Reads and saves customer entities.
 */
public interface CustomerDao {

    /**
     * A new unsaved customer; nothing is stored until save.
     */
    Customer create();

    /**
     * Saves the customer: a new one (no id) is stored as it is and gets its id, a stored one is
     * merged and the managed copy returned.
     */
    Customer save(Customer customer);

    Customer readCustomerById(Long id);

    /**
     * The lowest-id customer of the user name, registered or not, or null.
     */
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

    /**
     * Registered customers by id, at most maxCount, after lastId or from the first when lastId is
     * null.
     */
    List<Customer> readRegisteredCustomers(int maxCount, Long lastId);

    /**
     * The registered customers of the user name, in id order.
     */
    List<Customer> readRegisteredCustomersByUsername(String username);

    /**
     * The registered customers of the email address, in id order.
     */
    List<Customer> readRegisteredCustomersByEmailAddress(String emailAddress);

    /**
     * The registered customers of the phone number, in id order.
     */
    List<Customer> readRegisteredCustomersByPhoneNumber(String phoneNumber);
}
