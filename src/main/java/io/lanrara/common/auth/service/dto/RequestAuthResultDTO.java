package io.lanrara.common.auth.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

/**
 * The outcome of an authentication request or of the use of an authentication link: whether it
 * succeeded, the customer it is for, or the error.
 */
public class RequestAuthResultDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected boolean success;
    protected Long customerId;
    protected ErrorDTO error;

    public RequestAuthResultDTO() {
    }

    /**
     * An error result always starts as a failure. withSuccess or setSuccess can still change
     * success afterwards; they leave the error in place.
     */
    public RequestAuthResultDTO(ErrorDTO error) {
        this.error = error;
        this.success = false;
    }

    public RequestAuthResultDTO withCustomerId(Long customerId) {
        this.customerId = customerId;
        return this;
    }

    public RequestAuthResultDTO withSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public ErrorDTO getError() {
        return error;
    }

    /**
     * True only when an error is held and that error itself reports one. A result from the
     * no-argument constructor is neither a success nor an error.
     */
    public boolean isError() {
        return error != null && error.isError();
    }
}
