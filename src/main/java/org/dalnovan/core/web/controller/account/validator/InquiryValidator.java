/*
 * Spring validator bean for one-to-one inquiries, registered under its default component name;
 * supports returns false for every class.
 */
package org.dalnovan.core.web.controller.account.validator;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * 
 * 1:1 문의 검증
 *
 */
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
