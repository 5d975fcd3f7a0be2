/*
 * Validates and applies a customer's password change, then records when it happened.
 * changePassword gathers every validation problem into one BindingResult before deciding, so the
 * caller sees them all at once; only with none does it encode the new password, stamp the change
 * time as a customer attribute and save the customer. extendPassword only stamps an extension
 * time. Both methods run in the rcmTransactionManager transaction and write through the customer
 * service.
 */
package io.lanrara.profile.core.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.profile.core.service.dto.PasswordChangeResultDTO;
import io.lanrara.profile.core.service.exception.CustomerOperationException;
import io.lanrara.profile.core.service.type.ChangePasswordType;
import io.lanrara.profile.core.service.type.CustomerErrorType;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.security.util.PasswordChange;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;

/**
 * Password changes over the customer service. Passwords are encoded and checked by the
 * application's {@link PasswordEncoder} bean, or by a delegating encoder when there is none (as
 * at sign-up). The time of the last change is kept in the customer's "passwordChangedAt"
 * attribute.
 */
@Service("rcmCustomerPasswordService")
public class CustomerPasswordServiceImpl implements CustomerPasswordService {

    /**
     * Customer attribute names; the values are LocalDateTime.toString() text in ISO-8601 form, a
     * date, a "T" and a time.
     */
    public static final String ATTR_PASSWORD_CHANGED_AT = "passwordChangedAt";
    public static final String ATTR_PASSWORD_EXTENDED_AT = "passwordExtendedAt";

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    /**
     * Optional; when no such bean exists, getPasswordEncoder fills the field on first use.
     */
    @Autowired(required = false)
    protected PasswordEncoder passwordEncoder;

    @Override
    @Transactional("rcmTransactionManager")
    public PasswordChangeResultDTO changePassword(ChangePasswordType type, Customer customer, PasswordChange passwordChange, BindingResult errors) {
        try {
            // A missing or unsaved customer is thrown and caught at the end, so the caller gets an
            // error result rather than an exception.
            if (customer == null || customer.getId() == null) {
                throw new CustomerOperationException(CustomerErrorType.CUSTOMER_NOT_FOUNDED);
            }
            // Without the caller's BindingResult, a local one collects the same error codes for
            // the returned result.
            BindingResult result = errors != null ? errors : new BeanPropertyBindingResult(passwordChange, "passwordChange");
            // RESET skips this block; only CHANGE must prove the current password.
            if (ChangePasswordType.CHANGE.equals(type)) {
                if (StringUtils.isBlank(passwordChange.getCurrentPassword())) {
                    result.reject("currentPassword.required");
                } else if (customer.getPassword() == null || !getPasswordEncoder().matches(passwordChange.getCurrentPassword(), customer.getPassword())) {
                    result.reject("currentPassword.invalid");
                }
            }
            if (StringUtils.isBlank(passwordChange.getNewPassword())) {
                result.reject("newPassword.required");
            } else if (!StringUtils.equals(passwordChange.getNewPassword(), passwordChange.getNewPasswordConfirm())) {
                result.reject("newPasswordConfirm.invalid");
            }
            // Any rejected check returns here with the customer unchanged.
            if (result.hasErrors()) {
                return new PasswordChangeResultDTO(new ErrorDTO(result));
            }

            // Only the encoded form of the new password is set on the customer.
            customer.setPassword(getPasswordEncoder().encode(passwordChange.getNewPassword()));
            // The returned customer replaces the local one, so the save below carries both the new
            // password and the attribute.
            customer = customerService.addCustomerAttribute(customer, ATTR_PASSWORD_CHANGED_AT, LocalDateTime.now().toString(), false);
            customerService.saveCustomer(customer);
            return new PasswordChangeResultDTO(true);
        } catch (CustomerOperationException e) {
            // Turns the thrown error into an error result.
            return new PasswordChangeResultDTO(new ErrorDTO(e));
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void extendPassword(Customer customer) {
        // Unlike changePassword, a null customer is thrown to the caller, and a customer without
        // an id is not checked.
        if (customer == null) {
            throw new CustomerOperationException(CustomerErrorType.CUSTOMER_NOT_FOUNDED);
        }
        // Passes true and calls no saveCustomer afterwards, unlike changePassword.
        customerService.addCustomerAttribute(customer, ATTR_PASSWORD_EXTENDED_AT, LocalDateTime.now().toString(), true);
    }

    /**
     * Creates the delegating encoder once and keeps it in the field; its hashes start with a {id}
     * prefix naming the algorithm, and matches picks the algorithm by that prefix.
     */
    protected PasswordEncoder getPasswordEncoder() {
        if (passwordEncoder == null) {
            passwordEncoder = PasswordEncoderFactories.createDelegatingPasswordEncoder();
        }
        return passwordEncoder;
    }
}
