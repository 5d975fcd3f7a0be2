/*
 * Shared account operations for customer controllers, each handing the work to a service and
 * returning a result DTO: password change and extension, filling and submitting the account update
 * form, and withdrawal. Password extension rejects unusable customers itself and converts
 * CustomerOperationException into an error DTO instead of throwing. Withdrawal is the only flow
 * with a follow-up step: when the service reports success, the customer is logged out and the HTTP
 * session is invalidated.
 */
package io.lanrara.core.web.controller.account;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.profile.core.service.CustomerPasswordService;
import io.lanrara.profile.core.service.CustomerWithdrawalService;
import io.lanrara.profile.core.service.UpdateCustomerService;
import io.lanrara.profile.core.service.dto.CustomerUpdateForm;
import io.lanrara.profile.core.service.dto.CustomerUpdateResultDTO;
import io.lanrara.profile.core.service.dto.CustomerWithdrawalForm;
import io.lanrara.profile.core.service.dto.PasswordChangeResultDTO;
import io.lanrara.profile.core.service.dto.PasswordExtendResultDTO;
import io.lanrara.profile.core.service.dto.WithdrawResultDTO;
import io.lanrara.profile.core.service.exception.CustomerOperationException;
import io.lanrara.profile.core.service.extension.CustomerExtensionManager;
import io.lanrara.profile.core.service.type.ChangePasswordType;
import io.lanrara.profile.core.service.type.CustomerErrorType;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.security.util.PasswordChange;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.core.web.controller.account.ChangePasswordForm;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.service.login.LoginService;
import org.springframework.validation.BindingResult;

/**
 * 고객 계정 정보를 관리하는 컨트롤러로서, 하위 컨트롤러가 공통적으로 사용하는 메소드를 집합함.
 */
public class AbstractCustomerController extends BroadleafAbstractController {

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmCustomerPasswordService")
    protected CustomerPasswordService customerPasswordService;

    @Resource(name = "blLoginService")
    protected LoginService loginService;

    @Resource(name = "rcmCustomerWithdrawalService")
    protected CustomerWithdrawalService customerWithdrawalService;

    @Resource(name = "rcmCustomerExtensionManager")
    protected CustomerExtensionManager extensionManager;

    @Resource(name = "rcmCustomerFormService")
    protected UpdateCustomerService updateCustomerService;

    /**
     * The username comes from the customer, not the form, and the three password fields come from
     * the form. With type CHANGE, checking and applying the change are left to the service, which
     * receives the BindingResult together with them.
     */
    public PasswordChangeResultDTO processChangePassword(Customer customer, ChangePasswordForm form, BindingResult bindingResult) {
        PasswordChange passwordChange = new PasswordChange(customer.getUsername(),
                form.getCurrentPassword(),
                form.getNewPassword(),
                form.getNewPasswordConfirm());
        PasswordChangeResultDTO result = customerPasswordService.changePassword(ChangePasswordType.CHANGE,
                customer,
                passwordChange,
                bindingResult);
        return result;
    }

    public PasswordExtendResultDTO processExtendPassword(Customer customer) {
        try {
            // A null, anonymous or inactive customer is rejected as CUSTOMER_NOT_FOUNDED before
            // the service is called; the null test comes first so the later calls never run on
            // null.
            if(customer == null || customer.isAnonymous() || !customer.isActiveUser()) {
                throw new CustomerOperationException(CustomerErrorType.CUSTOMER_NOT_FOUNDED);
            }
            customerPasswordService.extendPassword(customer);
            return new PasswordExtendResultDTO(true);
        } catch (CustomerOperationException e) {
            return new PasswordExtendResultDTO(new ErrorDTO(e));
        }
    }

    /**
     * 고객 정보를 페이지에 채운 후 {@code CustomerUpdateForm} 를 반환
     */
    protected CustomerUpdateForm viewUpdateAccountForm(Customer customer, CustomerUpdateForm form) {
        // Copies profile fields into the passed form and returns that same instance; the agreement
        // lists come from the update service rather than directly from the customer.
        form.setUsername(customer.getUsername());
        form.setFirstName(customer.getFirstName());
        form.setLastName(customer.getLastName());
        form.setPhoneNumber(customer.getPhoneNumber());
        form.setGender(customer.getGender());
        form.setBirthDay(customer.getBirthDay());
        form.setEmailAddress(customer.getEmailAddress());
        form.setAgreements(updateCustomerService.getCustomerAgreements(customer));
        form.setReceiveAgreements(updateCustomerService.getCustomerReceiveAgreements(customer));

        return form;
    }

	public CustomerUpdateResultDTO processUpdateAccount(
			HttpServletRequest request, Customer customer, CustomerUpdateForm form, BindingResult errors) {
        // The form is initialized from the request before updateAccount reads it, so this order
        // must hold.
        updateCustomerService.initializeForm(request, form);
	    return updateCustomerService.updateAccount(customer, form, errors);
	}

    /**
     * 회원 탈퇴처리를 담당함.
     */
    protected WithdrawResultDTO processCustomerWithdrawal(HttpServletRequest request, Customer customer, CustomerWithdrawalForm form) {
        // Logout happens only when the service reports success; a failed withdrawal leaves the
        // session untouched.
        WithdrawResultDTO result = customerWithdrawalService.withdrawCustomer(customer, form);
        if (result.getSuccess())
            logoutImmediately(request);
        return result;
    }

    /**
     * 회원 탈퇴 이후, 탈퇴 회원을 강제 로그아웃 시킨다.
     */
    private void logoutImmediately(HttpServletRequest request) {
        // The customer is logged out first, then the session is invalidated, which also drops any
        // remaining session attributes; getSession creates a session if the request has none.
        loginService.logoutCustomer();
        request.getSession().invalidate();
    }
}
