/*
 * Spring validator, registered as rcmCustomerWithdrawalValidator, that rejects a blank or
 * whitespace-only reason field with the code reason.required. The Errors object must be bound to a
 * target that exposes a reason property.
 */
package org.dalnovan.core.web.controller.account.validator;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component("rcmCustomerWithdrawalValidator")
public class CustomerWithdrawalValidator implements Validator {

	@Override
	public void validate(Object target, Errors errors) {
		// 회원 탈퇴 사유 필수 체크
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "reason", "reason.required");
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return false;
	}

}
