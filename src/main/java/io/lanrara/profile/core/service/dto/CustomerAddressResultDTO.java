/*
 * Collects the outcome of an address book change. success, error and the address list are set
 * through chainable methods that return this. The error starts as an empty ErrorDTO, so getError
 * returns null only if null was set.
 */
package io.lanrara.profile.core.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of changing a customer's address book: whether it was done, the form that was sent, the
 * customer's addresses after the change, or the error.
 */
public class CustomerAddressResultDTO implements ResponseHolder, Serializable {

    protected boolean success;
    protected CustomerAddressForm form;
    /**
     * There is no setter for this list, so entries go in through addAddress or the list returned
     * by getAddresses.
     */
    protected List<CustomerAddressDTO> addresses = new ArrayList<>();
    protected ErrorDTO error = new ErrorDTO();

    public CustomerAddressResultDTO() {
    }

    /**
     * Error-only result: success stays false and addresses stays empty.
     */
    public CustomerAddressResultDTO(ErrorDTO error) {
        this.error = error;
    }

    /**
     * Returns this so calls chain, for example new
     * CustomerAddressResultDTO().withSuccess(true).addAddress(dto).
     */
    public CustomerAddressResultDTO withSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public CustomerAddressResultDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public CustomerAddressResultDTO addAddress(CustomerAddressDTO address) {
        this.addresses.add(address);
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public CustomerAddressForm getForm() {
        return form;
    }

    public void setForm(CustomerAddressForm form) {
        this.form = form;
    }

    public List<CustomerAddressDTO> getAddresses() {
        return addresses;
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
