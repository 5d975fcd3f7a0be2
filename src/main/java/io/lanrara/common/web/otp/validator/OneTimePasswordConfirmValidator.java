/*
 * Checks an OTP confirmation form. Message type and username must be non-blank; only then is a
 * customer required and the OTP length compared with the service's configured length.
 */
package io.lanrara.common.web.otp.validator;

import io.lanrara.common.otp.exception.OneTimePasswordErrorType;
import io.lanrara.common.otp.form.OneTimePasswordConfirmForm;
import io.lanrara.common.otp.service.OneTimePasswordService;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component("rcmOneTimePasswordConfirmValidator")
public class OneTimePasswordConfirmValidator implements Validator {

    @Resource(name = "rcmOneTimePasswordService")
    protected OneTimePasswordService oneTimePasswordService;

    @Override
    public boolean supports(Class<?> aClass) {
        return aClass.equals(OneTimePasswordConfirmForm.class);
    }

    /**
     * The plain Validator entry passes a null customer, so any form that passes the blank checks
     * is rejected with NO_USER on username.
     */
    @Override
    public void validate(Object obj, Errors errors) {
        validate(obj, errors, null);
    }

    public void validate(Object obj, Errors errors, Customer customer) {

        OneTimePasswordConfirmForm form = (OneTimePasswordConfirmForm) obj;

        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "messageType", OneTimePasswordErrorType.NO_MESSAGE_TYPE.getFriendlyType());
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "username", OneTimePasswordErrorType.NO_USERNAME.getFriendlyType());

        if (!errors.hasErrors()) {
            if (customer == null) {
                errors.rejectValue("username", OneTimePasswordErrorType.NO_USER.getFriendlyType());
            }

            // StringUtils.length counts null as 0, so a missing code fails unless the configured
            // length is 0. With a length of 6, the code "12345" is rejected on otp. This check is
            // not in an else-branch, so both errors can be recorded together.
            if (StringUtils.length(form.getOtpCode()) != oneTimePasswordService.getOtpLength()) {
                errors.rejectValue("otp", OneTimePasswordErrorType.NO_OTP_LENGTH.getFriendlyType());
            }
        }

    }

}
