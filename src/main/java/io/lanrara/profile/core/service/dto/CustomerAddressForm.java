package io.lanrara.profile.core.service.dto;

import java.io.Serializable;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;

/**
 * Form of an address book entry: the entry to change (none for a new one), its name and the
 * address, which starts as an empty address for the fields to bind to.
 */
public class CustomerAddressForm implements Serializable {

    protected Long customerAddressId;
    protected String addressName;
    /**
     * Starts as an empty AddressImpl so nested address fields can bind without a null address. It
     * is null only if set so.
     */
    protected Address address = new AddressImpl();

    public Long getCustomerAddressId() {
        return customerAddressId;
    }

    public void setCustomerAddressId(Long customerAddressId) {
        this.customerAddressId = customerAddressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
