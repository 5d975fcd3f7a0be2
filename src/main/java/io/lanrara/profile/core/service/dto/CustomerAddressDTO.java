package io.lanrara.profile.core.service.dto;

import io.lanrara.common.address.domain.dto.AddressDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

/**
 * One entry of a customer's address book as shown to the customer: the entry's id and name, the
 * address and whether it is the default one; or the error of reading it.
 */
public class CustomerAddressDTO implements ResponseHolder, Serializable {

    protected Long customerAddressId;
    protected String addressName;
    /**
     * Set through the setter; stays null on an error result.
     */
    protected AddressDTO<CustomerAddressDTO> address;
    protected boolean defaultAddress;
    /**
     * Starts as a fresh ErrorDTO, so a successful entry still returns a non-null error unless it
     * is set to null.
     */
    protected ErrorDTO error = new ErrorDTO();

    public CustomerAddressDTO() {
    }

    /**
     * Leaves the entry fields unset: the id, name and address are null and defaultAddress is
     * false.
     */
    public CustomerAddressDTO(ErrorDTO error) {
        this.error = error;
    }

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

    public AddressDTO<CustomerAddressDTO> getAddress() {
        return address;
    }

    public void setAddress(AddressDTO<CustomerAddressDTO> address) {
        this.address = address;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }

    @Override
    public void setError(ErrorDTO error) {
        this.error = error;
    }
}
