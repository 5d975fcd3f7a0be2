package org.dalnovan.profile.core.domain;

import java.io.Serializable;

import org.dalnovan.common.address.domain.Address;

/**
 * An address saved in a customer's address book under a name (home, office, ...).
 */
public interface CustomerAddress extends Serializable {

    Long getId();

    void setId(Long id);

    String getAddressName();

    void setAddressName(String addressName);

    /**
     * Required: the entity will not store an entry without its customer.
     */
    Customer getCustomer();

    void setCustomer(Customer customer);

    Address getAddress();

    void setAddress(Address address);
}
