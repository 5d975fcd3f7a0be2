package io.lanrara.profile.core.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

/**
 * Answer to whether a user name can be used for a new account: the user name when it is free, or
 * the error when it is taken.
 */
public class UsernameCheckResultDTO implements ResponseHolder, Serializable {

    protected String username;
    protected ErrorDTO error = new ErrorDTO();

    /**
     * A free user name leaves the default empty error. There is no success flag, so callers tell
     * the cases apart by the error.
     */
    public UsernameCheckResultDTO(String username) {
        this.username = username;
    }

    /**
     * username stays null.
     */
    public UsernameCheckResultDTO(ErrorDTO error) {
        this.error = error;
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
