/*
 * Response body carrying a list of checkout addresses plus an error object, which starts as an
 * empty ErrorDTO.
 */
package io.lanrara.core.checkout.service.dto;

import io.lanrara.common.address.domain.dto.AddressDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

public class CheckoutAddressDTO implements ResponseHolder {

    protected ErrorDTO        error = new ErrorDTO();
    protected List<AddressDTO> addresses = new ArrayList<>();

    /**
     * Appends without checking for duplicates and returns this for chaining; fails if addresses
     * was set to null.
     */
    public CheckoutAddressDTO addAddress(AddressDTO address) {
        addresses.add(address);
        return this;
    }

    /**
     * Replaces the error and returns this, so it can follow addAddress in one chain.
     */
    public CheckoutAddressDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public ErrorDTO getError() {
        return error;
    }

    public List<AddressDTO> getAddresses() {
        return addresses;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setAddresses(final List<AddressDTO> addresses) {
        this.addresses = addresses;
    }
}
