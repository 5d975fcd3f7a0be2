/*
 * Shows and saves the signed-in customer's own profile. viewUpdateAccount fills the bound
 * UpdateAccountForm from the customer held by CustomerState and renders the update view.
 * processUpdateAccount validates that form, copies its fields onto the same customer, records the
 * phone number, saves the customer and redirects to the account page. The outcome crosses the
 * redirect as flash attributes: result is true on success, or false with errorMsg on any
 * exception. The useEmailForLogin flag changes what the validator requires and decides whether the
 * email address can be edited.
 */
package org.dalnovan.core.web.controller.account;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.core.web.controller.account.validator.UpdateAccountValidator;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerPhoneService;
import org.dalnovan.profile.core.service.CustomerService;
import io.lanrara.profile.core.service.type.CustomerErrorType;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 
 * 고객 정보 변경 컨트롤러
 *
 */
public class BroadleafUpdateAccountController extends BroadleafAbstractController {

	/***************************************************
	 * 기본 뷰
	 ***************************************************/
	protected static String updateAccountView = "account/updateAccount";
	/**
	 * The redirect: prefix makes Spring send a client redirect, which is what carries the flash
	 * attributes from processUpdateAccount into the next request. These view names are static and
	 * non-final, so every instance shares them.
	 */
	protected static String accountRedirectView = "redirect:/account";

	/***************************************************
	 * 변수
	 ***************************************************/
	@Value("${use.email.for.site.login:true}")
	protected boolean useEmailForLogin;

	/***************************************************
	 * 서비스
	 ***************************************************/
	@Resource(name = "blCustomerService")
	protected CustomerService customerService;

	@Resource(name = "blCustomerPhoneService")
	protected CustomerPhoneService customerPhoneService;

	/***************************************************
	 * 검증
	 ***************************************************/
	@Resource(name = "blUpdateAccountValidator")
	protected UpdateAccountValidator updateAccountValidator;

	/**
	 * Exposed only through getAccountUpdatedMessage; processUpdateAccount signals success with the
	 * result flash attribute instead.
	 */
	protected String accountUpdatedMessage = "Account successfully updated";

	/***************************************************
	 * 상수
	 ***************************************************/
	protected static String ERROR_ACCOUNT_UPDATE_EXCEPTION = "platform.message.site.account.error.account.update.exception";

	/***************************************************
	 * 시큐리티
	 ***************************************************/
	@Resource(name = "blUserDetailsService")
	private UserDetailsService userDetailsService;

	/**
	 * 
	 * 고객 정보 변경 폼
	 * 
	 * @param request
	 * @param model
	 * @param form
	 * @return
	 */
	public String viewUpdateAccount(HttpServletRequest request, Model model, UpdateAccountForm form) {
		Customer customer = CustomerState.getCustomer();
		initUpdateAccountForm(form, customer);

		return getUpdateAccountView();
	}

	/**
	 * 
	 * 고객 정보 변경하기
	 * 
	 * @param request
	 * @param model
	 * @param form
	 * @param result
	 * @param redirectAttributes
	 * @return
	 * @throws ServiceException
	 */
	public String processUpdateAccount(HttpServletRequest request, Model model, UpdateAccountForm form, BindingResult result, RedirectAttributes redirectAttributes) throws ServiceException {
		// With useEmailForLogin true, username is not required; emailAddress, firstName and
		// phoneNumber must be non-blank, and the email must match the email pattern and differ
		// from username.
		updateAccountValidator.validate(form, result, useEmailForLogin);

		if (result.hasErrors()) {
			// Returns a plain view rather than a redirect, so the BindingResult errors and the
			// submitted form stay available for rendering.
			return getUpdateAccountView();
		}

		try {
			Customer customer = CustomerState.getCustomer();
			// When email is the login, the stored address is kept even if the form carries a
			// different one.
			if (!useEmailForLogin) {
				customer.setEmailAddress(form.getEmailAddress());
			}
			customer.setFirstName(form.getFirstName());
			customer.setLastName(form.getLastName());
			customer.setPhoneNumber(form.getPhoneNumber());
			customer.setGender(form.getGender());
			customer.setBirthDay(form.getBirthDay());
			// Unchecked boxes may bind as null, and null becomes false; for example, a request
			// with no isReceiveSms parameter sets receiveSms to false.
			customer.setReceiveSms(BooleanUtils.toBooleanDefaultIfNull(form.getIsReceiveSms(), false));
			customer.setReceiveEmail(BooleanUtils.toBooleanDefaultIfNull(form.getIsReceiveEmail(), false));

			// Runs before updateCustomer, so a ServiceException here skips the save and flashes
			// result false with the exception's message.
			customerPhoneService.addCustomerPhone(customer, null, form.getPhoneNumber(), false);

			customerService.updateCustomer(customer);

			redirectAttributes.addFlashAttribute("result", true);

		} catch (ServiceException e) {
			redirectAttributes.addFlashAttribute("result", false);
			redirectAttributes.addFlashAttribute("errorMsg", e.getMessage());

		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("result", false);
			// Any failure other than a ServiceException gets a generic translated message instead
			// of the exception text.
			redirectAttributes.addFlashAttribute("errorMsg", CustomerErrorType.CUSTOMER_UPDATE_EXCEPTION.getTranslatedType());
		}

		return getAccountRedirectView();
	}

	/**
	 * Fills the passed form in place and returns that same instance; the email address is copied
	 * whatever useEmailForLogin is set to.
	 */
	private UpdateAccountForm initUpdateAccountForm(UpdateAccountForm form, Customer customer) {
		form.setUsername(customer.getUsername());
		form.setFirstName(customer.getFirstName());
		form.setLastName(customer.getLastName());
		form.setPhoneNumber(customer.getPhoneNumber());
		form.setGender(customer.getGender());
		form.setBirthDay(customer.getBirthDay());
		form.setIsReceiveSms(customer.isReceiveSms());
		form.setIsReceiveEmail(customer.isReceiveEmail());
		form.setEmailAddress(customer.getEmailAddress());

		return form;
	}

	public String getUpdateAccountView() {
		return updateAccountView;
	}

	public String getAccountRedirectView() {
		return accountRedirectView;
	}

	public String getAccountUpdatedMessage() {
		return this.accountUpdatedMessage;
	}

}
