package io.lanrara.profile.core.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

/**
 * Answer to whether an email address can be used for a new account: the address when no
 * registered customer uses it, or the error when one does.
 */
public class EmailAddressCheckResultDTO implements ResponseHolder, Serializable {

    protected String emailAddress;
    protected ErrorDTO error = new ErrorDTO();

    /**
     * There is no success flag: a usable address leaves the default empty error, and callers tell
     * the cases apart by the error.
     */
    public EmailAddressCheckResultDTO(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * emailAddress stays null.
     */
    public EmailAddressCheckResultDTO(ErrorDTO error) {
        this.error = error;
    }

    public String getEmailAddress() {
        return emailAddress;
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
