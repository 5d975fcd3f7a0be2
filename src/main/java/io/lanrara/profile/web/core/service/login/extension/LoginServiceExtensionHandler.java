package io.lanrara.profile.web.core.service.login.extension;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.security.core.AuthenticationException;

/**
 * Extension points of the customer sign-in. Every method defaults to NOT_HANDLED, so a handler
 * overrides only the points it cares about.
 */
public interface LoginServiceExtensionHandler extends ExtensionHandler {

    /**
     * Defaults to true, so a handler is enabled unless it overrides this.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * Runs after a customer signed in. A handler that must stop the sign-in from finishing puts
     * a {@link io.lanrara.profile.web.core.service.exception.CustomerLoginException} as the
     * throwable of the holder.
     */
    default ExtensionResultStatusType postLogin(HttpServletRequest request, HttpServletResponse response, Customer customer, ExtensionResultHolder<Customer> erh) {
        // The default leaves the holder's throwable unset, so nothing in it stops the sign-in from
        // finishing.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Runs after a sign-in failed, before the visitor is sent to the failure page; a handler may
     * put another failure page in the holder.
     */
    default ExtensionResultStatusType postProcessAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception, String failureUrl, ExtensionResultHolder<String> erh) {
        // The default puts no other failure page into the holder.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
