package io.lanrara.profile.core.service;

import io.lanrara.profile.core.service.dto.PasswordChangeResultDTO;
import io.lanrara.profile.core.service.type.ChangePasswordType;

import org.dalnovan.common.security.util.PasswordChange;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.validation.BindingResult;

/**
 * Changes customers' passwords.
 */
public interface CustomerPasswordService {

    /**
     * Sets the customer's new password. A {@link ChangePasswordType#CHANGE} needs the current
     * password; a {@link ChangePasswordType#RESET} (through a password change link) does not. The
     * new password is required and must be confirmed; the problems go to {@code errors} (as
     * global errors) and to the result.
     */
    PasswordChangeResultDTO changePassword(ChangePasswordType type, Customer customer, PasswordChange passwordChange, BindingResult errors);

    /**
     * Puts off the customer's next password change: records the current time as the time the
     * password was extended (the "passwordExtendedAt" attribute).
     */
    void extendPassword(Customer customer);
}
