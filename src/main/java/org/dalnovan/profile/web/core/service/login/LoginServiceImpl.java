/*
 * Signs customers in and out by writing the Spring Security context and the anonymous customer
 * into session attributes, and the current customer into the request through CustomerState. A
 * registered sign-in drops any anonymous customer held in the session. An anonymous sign-in only
 * stores the customer in the session and the request. Sign-out clears the thread's security
 * context, both session attributes and the request's customer. Session writes happen only when
 * request attributes are bound to the thread; otherwise just the thread context and CustomerState
 * are touched.
 */
package org.dalnovan.profile.web.core.service.login;

import java.util.Collections;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.dalnovan.profile.web.core.security.CustomerLoggedInEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Login service over Spring Security's context; the signed-in context is kept in the session
 * under Spring Security's own attribute, and the anonymous customer under
 * {@link #ANONYMOUS_CUSTOMER_SESSION_ATTRIBUTE}.
 */
@Service("blLoginService")
public class LoginServiceImpl implements LoginService {

    public static final String ANONYMOUS_CUSTOMER_SESSION_ATTRIBUTE = "_rcm_anonymousCustomer";

    public static final String ROLE_USER = "ROLE_USER";

    @Resource
    protected ApplicationEventPublisher eventPublisher;

    @Override
    public void loginCustomer(Customer customer) {
        // The user name is the principal, with no credentials and ROLE_USER as the only authority;
        // a token built with authorities counts as authenticated.
        UsernamePasswordAuthenticationToken authentication = new UsernamePasswordAuthenticationToken(customer.getUsername(), null,
                Collections.singletonList(new SimpleGrantedAuthority(ROLE_USER)));
        SecurityContext context = SecurityContextHolder.createEmptyContext();
        context.setAuthentication(authentication);
        SecurityContextHolder.setContext(context);

        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            // Storing the context under Spring Security's session key lets later requests of the
            // same session restore this sign-in. Removing the anonymous customer leaves the
            // signed-in one as the only customer the session holds.
            attributes.setAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY, context, RequestAttributes.SCOPE_SESSION);
            attributes.removeAttribute(ANONYMOUS_CUSTOMER_SESSION_ATTRIBUTE, RequestAttributes.SCOPE_SESSION);
        }
        // The flag is set before the customer becomes the request's customer and before the event
        // goes out, so listeners see it signed in.
        customer.setAnonymous(false);
        CustomerState.setCustomer(customer);
        eventPublisher.publishEvent(new CustomerLoggedInEvent(customer, customer.getUsername()));
    }

    @Override
    public void loginAnonymousCustomer(Customer customer) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            attributes.setAttribute(ANONYMOUS_CUSTOMER_SESSION_ATTRIBUTE, customer, RequestAttributes.SCOPE_SESSION);
        }
        CustomerState.setCustomer(customer);
    }

    @Override
    public void logoutCustomer() {
        // This clears only the current thread; the session copy is removed next.
        SecurityContextHolder.clearContext();
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            attributes.removeAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY, RequestAttributes.SCOPE_SESSION);
            attributes.removeAttribute(ANONYMOUS_CUSTOMER_SESSION_ATTRIBUTE, RequestAttributes.SCOPE_SESSION);
        }
        CustomerState.setCustomer(null);
    }
}
