package io.lanrara.framework.web;

import io.lanrara.profile.web.core.security.CustomerAuthenticationFailureHandler;
import io.lanrara.profile.web.core.security.CustomerAuthenticationSuccessHandler;

import org.dalnovan.common.web.security.BroadleafRememberMeAuthenticationSuccessHandler;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * The storefront's security: every URL is open (the controllers check the customer themselves);
 * customers sign in by form (POST {@value #LOGIN_PROCESSING_URL} with username and password)
 * against the customer user details service ("blUserDetailsService"), with the customer success
 * and failure handlers, and sign out at /logout. Passwords are encoded by one delegating encoder,
 * the same at registration, at password changes and at sign-in.
 */
@Configuration
public class SecuritySettings {

    public static final String LOGIN_PAGE_URL = "/login";
    /**
     * This is the same path as the login page. A GET shows the form, and the credentials POST is
     * handled by the login filter.
     */
    public static final String LOGIN_PROCESSING_URL = "/login";
    public static final String LOGIN_FAILURE_URL = "/login?error=true";

    /**
     * The request parameter that names the page to go to after signing in (as the login
     * controller reads it).
     */
    public static final String SUCCESS_URL_PARAMETER = "successUrl";

    @Bean(name = "blPasswordEncoder")
    public PasswordEncoder blPasswordEncoder() {
        // Stored hashes carry an {id} prefix naming their encoder, so the default encoder for new
        // hashes can change while older hashes still match.
        return PasswordEncoderFactories.createDelegatingPasswordEncoder();
    }

    @Bean(name = "blAuthenticationSuccessHandler")
    public CustomerAuthenticationSuccessHandler blAuthenticationSuccessHandler() {
        CustomerAuthenticationSuccessHandler handler = new CustomerAuthenticationSuccessHandler();
        // After sign-in, the success handler redirects to the page named by this request parameter
        // when one is given.
        handler.setTargetUrlParameter(SUCCESS_URL_PARAMETER);
        return handler;
    }

    @Bean(name = "blAuthenticationFailureHandler")
    public CustomerAuthenticationFailureHandler blAuthenticationFailureHandler() {
        return new CustomerAuthenticationFailureHandler(LOGIN_FAILURE_URL);
    }

    @Bean(name = "blRememberMeAuthenticationSuccessHandler")
    public BroadleafRememberMeAuthenticationSuccessHandler blRememberMeAuthenticationSuccessHandler() {
        return new BroadleafRememberMeAuthenticationSuccessHandler();
    }

    /**
     * The two customer handlers are injected by type. Each must remain the only bean of its class,
     * or injection becomes ambiguous.
     */
    @Bean(name = "rcmSecurityFilterChain")
    public SecurityFilterChain rcmSecurityFilterChain(HttpSecurity http,
            @Qualifier("blUserDetailsService") UserDetailsService userDetailsService,
            CustomerAuthenticationSuccessHandler successHandler,
            CustomerAuthenticationFailureHandler failureHandler) throws Exception {
        http.userDetailsService(userDetailsService)
            .authorizeRequests().anyRequest().permitAll()
            .and()
            .formLogin()
                .loginPage(LOGIN_PAGE_URL)
                .loginProcessingUrl(LOGIN_PROCESSING_URL)
                .successHandler(successHandler)
                .failureHandler(failureHandler)
            .and()
            .logout()
            .and()
            .csrf().disable();
        return http.build();
    }
}
