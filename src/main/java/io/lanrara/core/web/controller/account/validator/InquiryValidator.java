/*
 * Spring Validator component whose supports check returns false for every class and whose validate
 * method records no errors.
 */
package io.lanrara.core.web.controller.account.validator;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

@Component
public class InquiryValidator implements Validator {
    @Override
    public boolean supports(Class clazz) {
        return false;
    }

    @Override
    public void validate(Object object, Errors errors) {

    }

}
