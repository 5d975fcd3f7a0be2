/*
 * Carries a sign-up outcome back to the caller. The customer constructor marks success and copies
 * the new customer's id and user name. The error constructor leaves success false and those fields
 * null. Callers read the error through the ResponseHolder accessors.
 */
package io.lanrara.profile.core.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Result of a sign-up: the registered customer, or the error (a validation error carries the
 * messages of the form's fields).
 */
public class CustomerRegisterResultDTO implements ResponseHolder, Serializable {

    protected boolean success;
    protected Long customerId;
    protected String username;
    /**
     * Starts as an empty ErrorDTO, so a successful result still holds an error object; the error
     * constructor and setError replace it.
     */
    protected ErrorDTO error = new ErrorDTO();

    public CustomerRegisterResultDTO(Customer customer) {
        this.success = true;
        this.customerId = customer.getId();
        this.username = customer.getUsername();
    }

    public CustomerRegisterResultDTO(ErrorDTO error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getUsername() {
        return username;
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
