package org.dalnovan.core.web.controller.account.validator;

import io.lanrara.common.util.type.RegexType;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.web.controller.account.UpdateAccountForm;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component("blUpdateAccountValidator")
public class UpdateAccountValidator implements Validator {

	@Resource(name = "blCustomerService")
	protected CustomerService customerService;

	/**
	 * Invokes the <code>UpdateAccountValidator.validate(Object, Errors, boolean)</code>
	 * method for validations. You should not overwrite this method. Rather,
	 * you should overwrite the
	 * <code>UpdateAccountValidator.validate(Object, Errors, boolean)</code>
	 * method. This is to follow the pattern used by Spring MVC Validator
	 * implementations.
	 * 
	 * @see org.springframework.validation.Validator#validate(java.lang.
	 *      Object,
	 *      org.springframework.validation.Errors)
	 */
	@Override
	public void validate(Object obj, Errors errors) {
		// The two-argument form assumes that the email is the login name, so the username is not
		// required.
		validate(obj, errors, true);
	}

	/**
	 * Validates the <code>UpdateAccountForm</code> form based on the following
	 * criteria:
	 * <p>
	 * 
	 * Criteria:<br>
	 * - Ensure required fields are present<br>
	 * - Ensure username and email address are valid<br>
	 * 
	 * @see org.springframework.validation.Validator#validate(java.lang.
	 *      Object,
	 *      org.springframework.validation.Errors)
	 */
	public void validate(Object obj, Errors errors, boolean useEmailForUsername) {
		UpdateAccountForm form = (UpdateAccountForm) obj;

		if (!useEmailForUsername) {
			// 아이디(username) 필수 체크
			ValidationUtils.rejectIfEmptyOrWhitespace(errors, "username", "username.required");
		}

		// 이메일주소(emailAddress) 필수 체크
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "emailAddress", "emailAddress.required");
		// 이름(firstName) 필수 체크
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "firstName", "firstName.required");
		// 휴대전화번호(phoneNumber) 필수 체크
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "phoneNumber", "phoneNumber.required");

		// Format checks run only when every required field is present, because matches() would
		// throw on a null username or email.
		if (!errors.hasErrors()) {
			// The username pattern comes from a system property and falls back to the RegexType
			// default when none is set.
			if (!useEmailForUsername && !form.getUsername().matches(getValidateUsernameExpression())) {
				// 아이디(username) 형식 체크
				errors.rejectValue("username", "type.invalid", null, null);
			}

			// When the email is the login name, an email equal to the username is rejected.
			if (useEmailForUsername && StringUtils.equals(form.getUsername(), form.getEmailAddress())) {
				// 이메일주소(emailAddress) 아이디(username) 사용하지 않음 체크
				errors.rejectValue("emailAddress", "emailAddress.invalid", null, null);
			}

			// This is the same emailAddress.invalid code as above, so a single field can end up
			// with two identical errors.
			if (!form.getEmailAddress().matches(getValidateEmailAddressExpression())) {
				// 이메일주소(emailAddress) 형식 체크
				errors.rejectValue("emailAddress", "emailAddress.invalid", null, null);
			}
		}
	}

	/**
	 * Returning false keeps Spring from binding this validator automatically, so the controller
	 * calls it directly with the login mode.
	 */
	@Override
	public boolean supports(Class<?> clazz) {
		return false;
	}

	public String getValidateUsernameExpression() {
		return BLCSystemProperty.resolveSystemProperty(RegexType.USERNAME.getSystemProperty()
				, RegexType.USERNAME.getRegexExpression());
	}

	public String getValidateEmailAddressExpression() {
		return RegexType.EMAIL.getRegexExpression();
	}

}
