package io.lanrara.profile.core.service.dto;

import io.lanrara.common.auth.domain.RequestAuth;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Result of sending a password change link: the customer it was sent for, or the error.
 */
public class PasswordChangeRequestResultDTO implements ResponseHolder, Serializable {

    protected boolean success;
    protected Long customerId;
    protected String username;
    protected ErrorDTO error = new ErrorDTO();

    /**
     * The link was sent to the customer through the given authentication request.
     */
    public PasswordChangeRequestResultDTO(Customer customer, RequestAuth requestAuth) {
        // Sent only when an authentication request was made. With a null one, success is false
        // while the customer's id and user name are still filled in and the error stays empty. The
        // customer must not be null.
        this.success = requestAuth != null;
        this.customerId = customer.getId();
        this.username = customer.getUsername();
    }

    /**
     * success stays false, and customerId and username stay null.
     */
    public PasswordChangeRequestResultDTO(ErrorDTO error) {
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
