/*
 * Wraps the outcome of putting off a password change. The boolean constructor reports whether it
 * worked. The error constructor leaves success false and swaps in the given ErrorDTO.
 */
package io.lanrara.profile.core.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

/**
 * Result of putting off a customer's password change: whether it was done, or the error.
 */
public class PasswordExtendResultDTO implements ResponseHolder, Serializable {

    protected boolean success;
    /**
     * Empty by default, so a result built from a boolean still carries an error object.
     */
    protected ErrorDTO error = new ErrorDTO();

    public PasswordExtendResultDTO(boolean success) {
        this.success = success;
    }

    public PasswordExtendResultDTO(ErrorDTO error) {
        this.error = error;
    }

    public boolean isSuccess() {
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
