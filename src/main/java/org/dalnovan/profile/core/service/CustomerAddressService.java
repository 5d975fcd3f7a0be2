package org.dalnovan.profile.core.service;

import io.lanrara.common.web.response.Paging;

import java.util.List;

import org.dalnovan.profile.core.domain.CustomerAddress;

/**
 * Reads and saves the entries of a customer's address book; one entry of a customer can be its
 * default address.
 */
public interface CustomerAddressService {

    /**
     * A new, unsaved entry.
     */
    CustomerAddress create();

    /**
     * Returns the saved entry. Keep using the returned instance rather than the argument.
     */
    CustomerAddress saveCustomerAddress(CustomerAddress customerAddress);

    /**
     * The entry of the given id, or null.
     */
    CustomerAddress readCustomerAddressById(Long customerAddressId);

    /**
     * The customer's entries, oldest first.
     */
    List<CustomerAddress> readActiveCustomerAddressesByCustomerId(Long customerId);

    /**
     * One page of the customer's entries, oldest first; the paging gets the total count.
     */
    List<CustomerAddress> readActiveCustomerAddressesByCustomerId(Long customerId, Paging paging);

    /**
     * Marks the address of the given entry as the customer's default and clears the mark on the
     * customer's other entries.
     */
    void makeCustomerAddressDefault(Long customerAddressId, Long customerId);

    /**
     * The customer's entry whose address is marked default, or null.
     */
    CustomerAddress findDefaultCustomerAddress(Long customerId);

    /**
     * Does nothing when no entry has the id.
     */
    void deleteCustomerAddressById(Long customerAddressId);
}
