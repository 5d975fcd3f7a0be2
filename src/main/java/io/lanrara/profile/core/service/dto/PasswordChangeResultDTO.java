package io.lanrara.profile.core.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

/**
 * Result of changing or resetting a customer's password: whether it was changed, or the error
 * (a validation error carries the messages of the form).
 */
public class PasswordChangeResultDTO implements ResponseHolder, Serializable {

    protected boolean success;
    protected ErrorDTO error = new ErrorDTO();

    /**
     * With false, the error stays the default empty ErrorDTO, so a failure may carry no error
     * details.
     */
    public PasswordChangeResultDTO(boolean success) {
        this.success = success;
    }

    /**
     * success stays false.
     */
    public PasswordChangeResultDTO(ErrorDTO error) {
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
