/*
 * Shared login and password-recovery logic for storefront controllers. It finds the accounts that
 * match an identifier, sends a password-change link by SMS or email, validates that link, and
 * resets the password. The steps form a sequence: requestPasswordChangeUrl has the service create
 * the request auth, processPasswordChangeUrl finds it by encoded URL and logs the customer in as
 * anonymous, and processResetPassword then changes the password for the customer in CustomerState.
 * Checked failures come back as DTOs that carry the error, not as exceptions.
 */
package io.lanrara.profile.web.controller;

import io.lanrara.common.auth.domain.RequestAuth;
import io.lanrara.common.auth.service.RequestAuthService;
import io.lanrara.common.auth.service.dto.RequestAuthResultDTO;
import io.lanrara.common.auth.service.exception.RequestAuthErrorType;
import io.lanrara.common.auth.service.exception.RequestAuthException;
import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.site.service.type.SiteType;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.profile.core.service.CustomerPasswordService;
import io.lanrara.profile.core.service.dto.ForgotPasswordForm;
import io.lanrara.profile.core.service.dto.ForgotPasswordListDTO;
import io.lanrara.profile.core.service.dto.PasswordChangeRequestForm;
import io.lanrara.profile.core.service.dto.PasswordChangeRequestResultDTO;
import io.lanrara.profile.core.service.dto.PasswordChangeResultDTO;
import io.lanrara.profile.core.service.exception.CustomerOperationException;
import io.lanrara.profile.core.service.type.ChangePasswordType;
import io.lanrara.profile.core.service.type.CustomerErrorType;
import io.lanrara.profile.core.service.type.IdentifierType;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.security.util.PasswordChange;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.core.web.controller.account.ResetPasswordForm;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.CustomerState;
import org.dalnovan.profile.web.core.service.login.LoginService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.ModelAndView;

/**
 * 로그인 및 비밀번호 찾기 처리 시 사용하는 컨트롤러
 *
 */
public class AbstractLoginController extends BroadleafAbstractController {

    @Resource(name = "rcmRequestAuthService")
    protected RequestAuthService requestAuthService;

    /**
     * Bound from the two-factor property and set to false when the property is absent.
     */
    @Value("${platform.config.site.account.use.two.factor.authentication:false}")
    protected Boolean useTwoFactorAuthorize = false;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "blLoginService")
    protected LoginService loginService;

    @Resource(name = "rcmCustomerPasswordService")
    protected CustomerPasswordService customerPasswordService;

    /**
     * Returns the successUrl request parameter, or null when it is missing; the model is not read.
     */
    protected String getLoginSuccessUrl(HttpServletRequest request, ModelAndView model) {
        return request.getParameter("successUrl");
    }

    /**
     * Only an anonymous caller may search. A blank identifier, or one that matches no customers,
     * returns a ForgotPasswordListDTO holding the error. The matches are passed to
     * generateForgotPasswordCustomers with true as the second argument.
     */
    protected ForgotPasswordListDTO findCustomers(ForgotPasswordForm forgotPasswordForm) {
        Customer customer = CustomerState.getCustomer();
        ForgotPasswordListDTO result;
        try {
            // 고객 정보 체크
            if (!customer.isAnonymous()) {
                throw new CustomerOperationException(CustomerErrorType.CUSTOMER_ALREADY_LOGGED_IN);
            }

            IdentifierType type = forgotPasswordForm.getIdentifierType();
            String identifier = forgotPasswordForm.getIdentifier();
            // 아이덴티파이어 값 체크
            if (StringUtils.isBlank(identifier)) {
                throw new CustomerOperationException(CustomerErrorType.IDENTIFIER_NOT_FOUNDED);
            }

            // 아이덴티파이어로 고객 조회
            List<Customer> customers = customerService.getCustomersByIdentifier(type,identifier);
            if (CollectionUtils.isEmpty(customers)) {
                throw new CustomerOperationException(CustomerErrorType.CUSTOMER_NOT_FOUNDED);
            }

            result = customerService.generateForgotPasswordCustomers(customers,true);
        } catch(CustomerOperationException e) {
            result = new ForgotPasswordListDTO(new ErrorDTO(e));
        }
        return result;
    }

    protected PasswordChangeRequestResultDTO requestPasswordChangeUrl(PasswordChangeRequestForm form) {
        PasswordChangeRequestResultDTO result;
        try {
            // A missing id and an id with no stored customer both give CUSTOMER_ID_NOT_FOUNDED, so
            // the response does not show which case occurred.
            Long customerId = form.getCustomerId();
            if (customerId == null) {
                throw new CustomerOperationException(CustomerErrorType.CUSTOMER_ID_NOT_FOUNDED);
            }

            Customer customer = customerService.readCustomerById(customerId);
            if (customer == null) {
                throw new CustomerOperationException(CustomerErrorType.CUSTOMER_ID_NOT_FOUNDED);
            }

            NotificationType type = form.getNotificationType();
            // The target is the customer's phone number for SMS, their email address for EMAIL,
            // and null for any other type, including a null type. It is passed to the service as
            // is.
            String target = getRequestPasswordChangeUrlTarget(type, customer);

            // 인증 요청 발송
            RequestAuth requestAuth = requestAuthService.requestPasswordChangeUrl(SiteType.FRONT,
                                                                                  customer.getUsername(),
                                                                                  target, type);

            // A null request auth from the service is reported as REQUEST_AUTH_NOT_FOUNDED.
            if (requestAuth == null) {
                throw new CustomerOperationException(CustomerErrorType.REQUEST_AUTH_NOT_FOUNDED);
            }
            // Success wraps both the customer and the newly created request auth.
            result = new PasswordChangeRequestResultDTO(customer, requestAuth);
        } catch (CustomerOperationException e) {
            result = new PasswordChangeRequestResultDTO(new ErrorDTO(e));
        }
        return result;
    }

    private String getRequestPasswordChangeUrlTarget(NotificationType type, Customer customer) {
        if (NotificationType.SMS.equals(type)) {
            return customer.getPhoneNumber();
        } else if (NotificationType.EMAIL.equals(type)) {
            return customer.getEmailAddress();
        }
        return null;
    }

    /**
     * Validates a password-change link against FIND_CUSTOMER request auths for the front site. The
     * lookup runs before the try block, so an exception thrown by it is not turned into a DTO.
     */
    protected RequestAuthResultDTO processPasswordChangeUrl(String encodedUrl) {
        RequestAuth requestAuth = requestAuthService.findRequestAuthByUrl(SiteType.FRONT, AuthType.FIND_CUSTOMER, encodedUrl);

        RequestAuthResultDTO result;
        try {

            if (requestAuth == null) {
                throw new RequestAuthException(RequestAuthErrorType.NO_REQUEST_AUTH);
            }

            // The link expires once the service's time-to-use has elapsed since its touched date,
            // which gives TIME_UP.
            if (LocalDateTimeUtil.hasElapsed(requestAuth.getTouchedDate(), requestAuthService.getTimeToUseEncodedUrl())) {
                throw new RequestAuthException(RequestAuthErrorType.TIME_UP);
            }

            Customer customer = customerService.readCustomerByUsername(requestAuth.getUserName());
            // Inactive customers are treated like missing ones and reported as NO_CUSTOMER.
            if (customer == null || !customer.isActive()) {
                throw new RequestAuthException(RequestAuthErrorType.NO_CUSTOMER);
            }
            // The customer is logged in as anonymous only after every check passes.
            // processResetPassword later acts on whichever customer CustomerState holds.
            loginService.loginAnonymousCustomer(customer);

            result = new RequestAuthResultDTO();
            result.setSuccess(true);
            result.setCustomerId(customer.getId());
        } catch (RequestAuthException e) {
            result = new RequestAuthResultDTO(new ErrorDTO(e));
        }
        return result;
    }

    /**
     * Builds a PasswordChange from the customer argument's username, with no current password, the
     * new password and its confirmation. The change is then applied under the RESET type to the
     * customer in CustomerState, and validation problems are recorded in errors.
     */
    protected PasswordChangeResultDTO processResetPassword(ResetPasswordForm resetPasswordForm,
                                                           Customer customer, BindingResult errors) {

        String newPassword = resetPasswordForm.getPassword();
        String newPasswordConfirm = resetPasswordForm.getPasswordConfirm();
        // 비밀번호 변경
        PasswordChange pc = new PasswordChange(customer.getUsername(), null, newPassword, newPasswordConfirm                                   );

        PasswordChangeResultDTO result = customerPasswordService.changePassword(ChangePasswordType.RESET, CustomerState.getCustomer(), pc, errors);

        return result;
    }

    /**
     * Prefills a reset form with only the given username and token; the password fields stay
     * empty.
     */
    protected ResetPasswordForm initResetPasswordForm(String username, String token) {
        ResetPasswordForm resetPasswordForm = new ResetPasswordForm();
        resetPasswordForm.setToken(token);
        resetPasswordForm.setUsername(username);
        return resetPasswordForm;
    }
}
