/*
 * Carries the three password fields as plain, unchecked strings; nothing here compares the new
 * password with its confirmation or tests the current one, so that is left to the code using the
 * form.
 */
package org.dalnovan.core.web.controller.account;

import java.io.Serializable;

/**
 * The form to change a signed-in customer's password: the current password and the new one, twice.
 */
public class ChangePasswordForm implements Serializable {

    /**
     * Fixed serial version, so serialized forms stay readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    protected String currentPassword;

    protected String newPassword;

    protected String newPasswordConfirm;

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
