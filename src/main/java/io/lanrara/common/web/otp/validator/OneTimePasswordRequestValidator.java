/*
 * Checks an OTP request form. Notification type and username must be non-blank; then a customer
 * must be given, and the form's target must match that customer's contact for the chosen channel.
 */
package io.lanrara.common.web.otp.validator;

import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.otp.exception.OneTimePasswordErrorType;
import io.lanrara.common.otp.form.OneTimePasswordRequestForm;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component("rcmOneTimePasswordRequestValidator")
public class OneTimePasswordRequestValidator implements Validator {

    @Override
    public boolean supports(Class<?> aClass) {
        return aClass.equals(OneTimePasswordRequestForm.class);
    }

    /**
     * Called through the plain Validator interface the customer is null, so a form that passes the
     * blank checks always gets NO_USER.
     */
    @Override
    public void validate(Object obj, Errors errors) {
        validate(obj, errors, null);
    }

    public void validate(Object obj, Errors errors, Customer customer) {

        OneTimePasswordRequestForm form = (OneTimePasswordRequestForm) obj;

        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "notificationType", OneTimePasswordErrorType.NO_MESSAGE_TYPE.getTranslatedType());
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "username", OneTimePasswordErrorType.NO_USERNAME.getTranslatedType());

        if (!errors.hasErrors()) {
            if (customer == null) {
                errors.rejectValue("username", OneTimePasswordErrorType.NO_USER.getTranslatedType());
            } else if(isValidTarget(customer, form) == Boolean.FALSE) {
                errors.rejectValue("target", OneTimePasswordErrorType.WRONG_TARGET.getTranslatedType());
            }

        }

    }

    /**
     * Fails only when the message type is SMS and the target differs from the customer's phone
     * number, or the type is EMAIL and the target differs from the email address; any other type
     * passes. For example, SMS with target "123" against a stored phone "456" returns false.
     */
    private Boolean isValidTarget(Customer customer, OneTimePasswordRequestForm form) {
        if(StringUtils.equals(NotificationType.SMS.getType(), form.getMessageType()) && !StringUtils.equals(customer.getPhoneNumber(), form.getTarget()) ||
                StringUtils.equals(NotificationType.EMAIL.getType(), form.getMessageType()) && !StringUtils.equals(customer.getEmailAddress(), form.getTarget())) {
           return false;
        }
        return true;
    }

}
