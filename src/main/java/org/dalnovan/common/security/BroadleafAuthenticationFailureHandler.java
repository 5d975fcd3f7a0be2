/*
 * Each failed login saves the exception and then always redirects to the URL given at
 * construction. The redirect goes through a hook that subclasses may override.
 */
package org.dalnovan.common.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

/**
 * After a failed login, keeps the exception for the login page and redirects to the failure URL;
 * subclasses may change the URL in {@link #processAuthenticationFailureRedirect}.
 */
public class BroadleafAuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {

    /**
     * Kept here as well as in the superclass so that onAuthenticationFailure can pass it to the
     * hook.
     */
    protected final String defaultFailureUrl;

    public BroadleafAuthenticationFailureHandler(String defaultFailureUrl) {
        super(defaultFailureUrl);
        this.defaultFailureUrl = defaultFailureUrl;
    }

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception)
            throws IOException, ServletException {
        // The exception is stored before the redirect, following the superclass's rules, so the
        // page at the failure URL can show why the login failed.
        saveException(request, exception);
        processAuthenticationFailureRedirect(request, response, exception, defaultFailureUrl);
    }

    protected void processAuthenticationFailureRedirect(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException exception, String failureUrl) throws IOException {
        // Uses the superclass's redirect strategy, so a strategy set with setRedirectStrategy
        // applies here too.
        getRedirectStrategy().sendRedirect(request, response, failureUrl);
    }
}
