package io.lanrara.profile.core.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

/**
 * Result of updating a customer's account details: the form as saved, or the error (a validation
 * error carries the messages of the form's fields).
 */
public class CustomerUpdateResultDTO implements ResponseHolder, Serializable {

    protected boolean success;
    protected CustomerUpdateForm form;
    protected ErrorDTO error = new ErrorDTO();

    /**
     * The form is kept as given, and the error stays the default empty ErrorDTO.
     */
    public CustomerUpdateResultDTO(CustomerUpdateForm form) {
        this.success = true;
        this.form = form;
    }

    /**
     * success stays false and form stays null.
     */
    public CustomerUpdateResultDTO(ErrorDTO error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public CustomerUpdateForm getForm() {
        return form;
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
