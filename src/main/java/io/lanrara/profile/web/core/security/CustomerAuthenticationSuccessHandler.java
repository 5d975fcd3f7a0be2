/*
 * Finishes a successful customer login. It clears an active-ID session attribute, loads the
 * customer and completes any pending social sign-up, then runs post-login extensions and the
 * optional login notification. An extension can divert the flow through a CustomerLoginException,
 * which sends the user to the two-factor, password-change or email-auth page depending on its
 * error type. Otherwise the session is marked logged in, a logged-in webhook event is raised, and
 * the parent handler redirects, with off-site target URLs replaced by the default target.
 */
package io.lanrara.profile.web.core.security;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.profile.core.service.dto.CustomerDTO;
import io.lanrara.profile.core.webhook.event.WebhookProfileEvent;
import io.lanrara.profile.core.webhook.event.type.CustomerEndpointType;
import io.lanrara.profile.web.core.service.exception.CustomerLoginErrorType;
import io.lanrara.profile.web.core.service.exception.CustomerLoginException;
import io.lanrara.profile.web.core.service.login.extension.LoginServiceExtensionManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.security.util.CookieUtils;
import org.dalnovan.common.util.BLCRequestUtils;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.social.connect.Connection;
import org.springframework.social.connect.web.ProviderSignInUtils;
import org.springframework.web.context.request.ServletWebRequest;

public class CustomerAuthenticationSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {
	private static final Logger log = LoggerFactory.getLogger(CustomerAuthenticationSuccessHandler.class);
	
	@Resource(name = "blCustomerService")
	protected CustomerService customerService;

	@Resource(name = "rcmLoginServiceExtensionManager")
	protected LoginServiceExtensionManager extensionManager;

	/**
	 * Defaults to false when the property is absent, so no login notification is sent unless it is
	 * enabled.
	 */
	@Value("${platform.config.profile.core.use.login.success.notification:false}")
	protected boolean useLoginSuccessNotification;
	
	@Resource(name = "blCookieUtils")
    protected CookieUtils cookieUtils;
	
	private static final String MODIFY_PASSWORD_PAGE_URI = "/account/password";
	private static final String TWO_FACTOR_PAGE_URI = "/otp/request";
	private static final String EMAIL_AUTH_PAGE_URI = "/otp/email-auth";
	
	private static final String ADDITIONAL_AUTH_REQUIRED = "rcmAdditionalAuthenticationRequired";
	/**
	 * Holds the name of the system property that stores the login cookie name, not the cookie name
	 * itself.
	 */
	private static final String LOGIN_COOKIE_NAME = "platform.config.profile.customer.login.cookie.name"; 
	/**
	 * Optional: without this bean the social sign-up step is skipped.
	 */
	@Autowired(required=false)
	protected ProviderSignInUtils providerSignInUtils;
	
	protected static final String SESSION_ATTR = "SFP-ActiveID";

	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
			throws ServletException, IOException {
		/* 요청 파라미터의 target url을 읽고, 세션의 SFP-ActiveID 속성을 제거한다. */
		String targetUrl = request.getParameter(getTargetUrlParameter());
		// The attribute is removed only when session use is allowed for this request.
		if (BLCRequestUtils.isOKtoUseSession(new ServletWebRequest(request))) {
			request.getSession().removeAttribute(SESSION_ATTR);
        }
		
		Customer customer = customerService.readCustomerByUsername(authentication.getName());
		
		if (providerSignInUtils != null) {
            Connection<?> connection = providerSignInUtils.getConnectionFromSession(new ServletWebRequest(request));
            // A social connection left in the session by a provider sign-in is linked to the
            // customer's username.
            if (connection != null) {
                providerSignInUtils.doPostSignUp(customer.getUsername(), new ServletWebRequest(request));
            }
        }
		
		// In the inner catch, any failure from extensions or the notification is only logged at
		// debug level, except a CustomerLoginException, which is rethrown to the outer catch to
		// pick a redirect.
		try {
			try {
				ExtensionResultHolder<Customer> resultHolder = new ExtensionResultHolder().withResult(customer);
				ExtensionResultStatusType statusType = extensionManager.getProxy().postLogin(request, response, customer, resultHolder);
				// An extension's throwable is acted on only when the extension reports that it
				// handled the call. Its message and cause are wrapped in a CustomerLoginException.
				if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
					if (resultHolder.getThrowable() != null) {
						throw new CustomerLoginException(resultHolder.getThrowable().getMessage(), resultHolder.getThrowable());
					}
				}
				
				if (useLoginSuccessNotification)	sendReservedNotifications(customer);
			} catch (Exception e) {
				if(e instanceof CustomerLoginException) throw e;
				else log.debug(new ErrorDTO(e).getDetailMessage());
			}
		} catch (CustomerLoginException e) {
			boolean redirectWithException = false;
			// The error type that selects the page is read from the root cause, cast to
			// CustomerLoginException.
			CustomerLoginException loginException = (CustomerLoginException) e.getRootCause();
			if(loginException.getErrorType().equals(CustomerLoginErrorType.MAX_RETRY_COUNT)
				|| loginException.getErrorType().equals(CustomerLoginErrorType.REQUIRED_TWO_FACTOR)) {
				/* 최대 시도 (비밀번호 입력)횟수를 초과하거나 2단계 인증로그인을 거쳐야 하는 경우 → 2단계 로그인 화면으로 이동한다. */
				
				/* 이 경우 로그인 쿠키를 무효화한다. */
				String cookieName = getSystemDefaultCookieName();
				// The login cookie is invalidated before the redirect to the two-factor page, and
				// the username is passed to that page as a query parameter.
				cookieUtils.invalidateCookie(response, cookieName);
				targetUrl = TWO_FACTOR_PAGE_URI+"?userName="+customer.getUsername();
				redirectWithException = true;
			} else if(loginException.getErrorType().equals(CustomerLoginErrorType.REQUIRED_CHANGE_PASSWORD)) {
				/* 비밀번호를 만료하고 변경하도록 요구하는 경우 → 비밀번호 변경 페이지로 이동하도록 한다. */ 
				targetUrl = MODIFY_PASSWORD_PAGE_URI;
				redirectWithException = true;
			} else if (loginException.getErrorType().equals(CustomerLoginErrorType.REQUIRED_EMAIL_AUTH)) {
				/* 이메일 인증이 필요한 경우 → 이메일 인증하는 페이지로 이동하도록 한다. */ 
				targetUrl = EMAIL_AUTH_PAGE_URI;
				redirectWithException = true;
			} 
			// Error types not listed above leave the flag false, so the login continues down the
			// normal success path below.
			if (redirectWithException) {
				getRedirectStrategy().sendRedirect(request, response, targetUrl);
				return;
			}
		}
		
		request.getSession().setAttribute("LOGGED_IN", true);
		
		WebhookProfileEvent.event(CustomerEndpointType.CUSTOMER_LOGGED_IN, customer).raise();
		// A target containing a colon or backslash, or starting with "//", is replaced by the
		// default target URL. Otherwise the parent handler chooses between the saved request and
		// the default.
		if(StringUtils.isNotBlank(targetUrl) && isOffSiteUrl(targetUrl)) {
			getRedirectStrategy().sendRedirect(request, response, getDefaultTargetUrl());
		} else {
			super.onAuthenticationSuccess(request, response, authentication);
		}
	}
	
	/**
	 * The customer DTO serves both as the recipient and as the "customer" template variable.
	 */
	protected void sendReservedNotifications(Customer customer) {
		CustomerDTO dto = customer.transform();
		Map<String, Object> vars = new HashMap<>();
        vars.put("customer", dto); 
		ReservedNotificationHelper.sendToCustomer(NotificationTemplateType.CUSTOMER_LOGGED_IN, dto, null, vars);
	}

	private String getSystemDefaultCookieName() {
		return BLCSystemProperty.resolveSystemProperty(LOGIN_COOKIE_NAME, "s_qa");
	}

	/**
	 * Same rule as the registration redirect check: after trimming, a colon, a backslash or a
	 * leading "//" marks the URL as off-site.
	 */
	private boolean isOffSiteUrl(String url) {
		String trimmed = url.trim();
		return trimmed.contains(":") || trimmed.contains("\\") || trimmed.startsWith("//");
	}
}
