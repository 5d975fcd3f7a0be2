/*
 * Wraps the outcome of a withdrawal for the response. Unlike the other result types here, success
 * is a boxed Boolean read through getSuccess. The error constructor keeps its false default.
 */
package io.lanrara.profile.core.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

/**
 * Result of a customer's withdrawal from membership: whether the account was closed, or the
 * error.
 */
public class WithdrawResultDTO implements ResponseHolder, Serializable {

    /**
     * Defaults to false, so a result built from an error reports false rather than null.
     */
    protected Boolean success = false;
    protected ErrorDTO error = new ErrorDTO();

    public WithdrawResultDTO(boolean success) {
        this.success = success;
    }

    public WithdrawResultDTO(ErrorDTO error) {
        this.error = error;
    }

    public Boolean getSuccess() {
        return success;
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
