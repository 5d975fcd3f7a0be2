package org.dalnovan.profile.core.service;

import io.lanrara.profile.core.service.dto.ForgotPasswordListDTO;
import io.lanrara.profile.core.service.type.IdentifierType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerAttribute;

/**
 * Reads and saves customers and their attributes.
 */
public interface CustomerService {

    /**
     * A new, unsaved customer with no id.
     */
    Customer createEmptyCustomer();

    /**
     * Saves the customer and returns the stored instance. That instance keeps the argument's
     * anonymous flag, current device, ranks and segments, which live on the instance only. Always
     * continue with the returned customer.
     */
    Customer saveCustomer(Customer customer);

    /**
     * Saves the changes made to a customer's account details.
     */
    Customer updateCustomer(Customer customer);

    /**
     * The customer of the given id, or null.
     */
    Customer readCustomerById(Long id);

    /**
     * The customer of the given user name, or null.
     */
    Customer readCustomerByUsername(String username);

    /**
     * Whether a customer already uses the user name.
     */
    Boolean isDuplicatedUsername(String username);

    /**
     * Whether a registered customer already uses the email address.
     */
    Boolean isDuplicatedEmailAddress(String emailAddress);

    /**
     * Turns the customer back into an unregistered visitor, undoing a sign-up that failed half
     * way; a stored customer is saved so.
     */
    Customer makeAnonymousCustomer(Customer customer);

    /**
     * The number of registered customers.
     */
    int getTotalCountRegisteredCustomer();

    /**
     * Up to {@code maxCount} registered customers in id order, those after {@code lastId} (from
     * the first when it is null): one page of a walk over all of them.
     */
    List<Customer> getAllRegisteredCustomers(int maxCount, Long lastId);

    /**
     * The customer's attribute of the given name, or null.
     */
    CustomerAttribute getCustomerAttribute(Customer customer, String name);

    /**
     * Sets the customer's attribute of the given name to the value (adding it when missing), and
     * saves the customer when {@code save} is set.
     */
    Customer addCustomerAttribute(Customer customer, String name, String value, boolean save);

    /**
     * Removes the customer's attribute of the given name, and saves the customer when
     * {@code save} is set.
     */
    Customer removeCustomerAttribute(Customer customer, String name, boolean save);

    /**
     * The registered customers that the identifier names: by user name, email address or phone
     * number, as the identifier type says; empty for a blank identifier or no type.
     */
    List<Customer> getCustomersByIdentifier(IdentifierType identifierType, String identifier);

    /**
     * The list of the customers offered to a visitor who forgot the password; with
     * {@code masking}, their user names, names, email addresses and phone numbers are shown
     * partly masked.
     */
    ForgotPasswordListDTO generateForgotPasswordCustomers(List<Customer> customers, boolean masking);
}
