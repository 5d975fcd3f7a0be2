package org.dalnovan.core.web.controller.account;

import java.io.Serializable;

/**
 * The form to reset a password from a reset link: the customer's username and the link's token, and the new password, twice.
 */
public class ResetPasswordForm implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String username;

    /**
     * The token from the reset link; this form does not check it against the username or anything
     * else.
     */
    protected String token;

    protected String password;

    /**
     * Only stored here; nothing in this form compares it with password.
     */
    protected String passwordConfirm;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordConfirm() {
        return passwordConfirm;
    }

    public void setPasswordConfirm(String passwordConfirm) {
        this.passwordConfirm = passwordConfirm;
    }
}
