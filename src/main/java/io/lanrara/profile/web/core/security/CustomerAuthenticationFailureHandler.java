/*
 * Lets login extensions replace the redirect target after a failed authentication, then hands the
 * redirect to the parent handler. The extension proxy receives a holder preloaded with the default
 * failure URL. If the extension reports anything other than NOT_HANDLED and leaves a non-null URL
 * in the holder, that URL is used instead.
 */
package io.lanrara.profile.web.core.security;

import io.lanrara.profile.web.core.service.login.extension.LoginServiceExtensionManager;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.security.BroadleafAuthenticationFailureHandler;
import org.springframework.security.core.AuthenticationException;

public class CustomerAuthenticationFailureHandler extends BroadleafAuthenticationFailureHandler {

	@Resource(name = "rcmLoginServiceExtensionManager")
	protected LoginServiceExtensionManager extensionManager;

	private String defaultFailureUrl;
	
	public CustomerAuthenticationFailureHandler(String defaultFailureUrl) {
		super(defaultFailureUrl);
		this.defaultFailureUrl = defaultFailureUrl;
	}
	
	@Override
	protected void processAuthenticationFailureRedirect(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception, String failureUrl) throws IOException {
		ExtensionResultHolder<String> erh = new ExtensionResultHolder<>();
		erh.setResult(failureUrl);
		// Because the holder is preloaded, an extension that handles the call without setting a
		// result still yields the original URL. A NOT_HANDLED status keeps the original URL
		// whatever the holder contains.
		ExtensionResultStatusType status = extensionManager.getProxy().postProcessAuthenticationFailure(request, response, exception, failureUrl, erh);
		if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh != null && erh.getResult() != null) {
			failureUrl = erh.getResult();
		}
		super.processAuthenticationFailureRedirect(request, response, exception, failureUrl);
	}
}
