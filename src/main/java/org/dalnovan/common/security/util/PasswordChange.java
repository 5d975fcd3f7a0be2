/*
 * Serializable holder of a user name and three password strings. The one-argument constructor
 * leaves the passwords null for the setters to fill, while the four-argument one sets everything
 * at once.
 */
package org.dalnovan.common.security.util;

import java.io.Serializable;

/**
 * A request to change the password of a user: the current password, the new one and its
 * confirmation.
 */
public class PasswordChange implements Serializable {

    /**
     * Fixed at 1 so that serialized forms stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    protected String username;

    protected String currentPassword;

    protected String newPassword;

    protected String newPasswordConfirm;

    /**
     * Only the user name is set here; the three password fields stay null until their setters are
     * called.
     */
    public PasswordChange(String username) {
        this.username = username;
    }

    public PasswordChange(String username, String currentPassword, String newPassword, String newPasswordConfirm) {
        this.username = username;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.newPasswordConfirm = newPasswordConfirm;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getNewPasswordConfirm() {
        return newPasswordConfirm;
    }

    public void setNewPasswordConfirm(String newPasswordConfirm) {
        this.newPasswordConfirm = newPasswordConfirm;
    }
}
