/*
 * Exercises the social sign-in beans as wired in the running application, calling them directly
 * rather than over HTTP. Customers are registered through the register service, and connections
 * are built by the registry's own factories from plain ConnectionData. Teardown unbinds the
 * request and writes null to the two Instagram properties, because the sign-in test binds a
 * request to the holder and the Instagram test sets both properties.
 */
package io.lanrara.framework.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.social.service.type.SocialLoginProviderType;
import io.lanrara.framework.web.social.instagram.service.InstagramVariableExpression;
import io.lanrara.framework.web.social.instagram.service.dto.ResponseRefreshTokenDTO;
import io.lanrara.profile.core.service.RegisterCustomerService;
import io.lanrara.profile.core.service.UserConnectionService;
import io.lanrara.profile.core.service.dto.CustomerRegisterForm;
import io.lanrara.profile.web.core.security.CustomerAuthenticationSuccessHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.annotation.Resource;

import org.dalnovan.common.config.service.SystemPropertiesService;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionData;
import org.springframework.social.connect.UsersConnectionRepository;
import org.springframework.social.connect.support.ConnectionFactoryRegistry;
import org.springframework.social.connect.web.ProviderSignInAttempt;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Social sign-in from the program's start: the connection registry built from the stored
 * registrations, a visitor's provider account linked at sign-in, the user connections, and the
 * Instagram token. Nothing here reaches a provider.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class SocialSignInTest {

    @Resource(name = "connectionFactoryLocator")
    protected ConnectionFactoryRegistry connectionFactoryLocator;

    @Resource(name = "usersConnectionRepository")
    protected UsersConnectionRepository usersConnectionRepository;

    @Resource(name = "blAuthenticationSuccessHandler")
    protected CustomerAuthenticationSuccessHandler successHandler;

    @Resource(name = "rcmUserConnectionService")
    protected UserConnectionService userConnectionService;

    @Resource(name = "rcmRegisterCustomerService")
    protected RegisterCustomerService registerCustomerService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "blSystemPropertiesService")
    protected SystemPropertiesService systemPropertiesService;

    @Resource
    protected InstagramVariableExpression instagramVariableExpression;

    @AfterEach
    public void leaveRequest() {
        RequestContextHolder.resetRequestAttributes();
        systemPropertiesService.saveSystemProperty("platform.config.social.instagram.access.token", null);
        systemPropertiesService.saveSystemProperty("platform.config.social.instagram.access.token.store", null);
    }

    @Test
    public void kakaoAccountIsLinkedWhenTheVisitorSignsIn() throws Exception {
        register("j12b-social1@example.com");
        Connection<?> kakao = connection("kakao", "kakao-j12b-1");
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/login");
        // A ProviderSignInAttempt in the session marks a visitor who arrives from a Kakao sign-in
        // whose account is not yet linked.
        request.getSession().setAttribute(ProviderSignInAttempt.SESSION_ATTRIBUTE, new ProviderSignInAttempt(kakao));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Bound to the holder so that code reading the current request finds this one.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));

        // The token's principal is the registered email, the user id the connection is expected to
        // be linked to.
        successHandler.onAuthenticationSuccess(request, response, new UsernamePasswordAuthenticationToken("j12b-social1@example.com", null,
                Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER"))));

        // A redirect, the connection stored under that email and the attempt gone from the session
        // together show the link was made at sign-in.
        assertEquals(302, response.getStatus());
        assertEquals(Collections.singletonList(SocialLoginProviderType.KAKAO), userConnectionService.getConnectedSocialLoginProviderTypes("j12b-social1@example.com"));
        assertEquals(Collections.singletonList("j12b-social1@example.com"), usersConnectionRepository.findUserIdsWithConnection(kakao));
        assertNull(request.getSession().getAttribute(ProviderSignInAttempt.SESSION_ATTRIBUTE));
    }

    @Test
    public void registeredProvidersAndStoredConnections() {
        // containsAll rather than equality, so other registered providers do not fail the check.
        assertTrue(connectionFactoryLocator.registeredProviderIds().containsAll(Arrays.asList("facebook", "naver", "kakao")));

        register("j12b-social2@example.com");
        // Two connections for one user; the provider types are compared as sets, so their order
        // does not matter.
        usersConnectionRepository.createConnectionRepository("j12b-social2@example.com").addConnection(connection("naver", "naver-j12b-2"));
        usersConnectionRepository.createConnectionRepository("j12b-social2@example.com").addConnection(connection("facebook", "facebook-j12b-2"));

        assertEquals(new HashSet<>(Arrays.asList(SocialLoginProviderType.NAVER, SocialLoginProviderType.FACEBOOK)),
                new HashSet<>(userConnectionService.getConnectedSocialLoginProviderTypes("j12b-social2@example.com")));
        // The display name is the one the connection helper builds: "J12B " plus the provider id.
        assertEquals("J12B naver", usersConnectionRepository.createConnectionRepository("j12b-social2@example.com")
                .findConnections("naver").get(0).getDisplayName());
        // An email with no connections gives an empty list.
        assertTrue(userConnectionService.getConnectedSocialLoginProviderTypes("j12b-social-nobody@example.com").isEmpty());
    }

    @Test
    public void instagramTokenComesFromTheSettingsAndTheStoredToken() {
        // With neither property set, the refresh reports an error with status 500.
        ResponseRefreshTokenDTO none = instagramVariableExpression.getRefreshedToken();
        assertNotNull(none.getError());
        assertEquals(500, none.getError().getStatus());

        systemPropertiesService.saveSystemProperty("platform.config.social.instagram.access.token", "ig-token-j12b");
        assertEquals("ig-token-j12b", instagramVariableExpression.getToken());
        ResponseRefreshTokenDTO stored = new ResponseRefreshTokenDTO("ig-token-j12b-stored", "bearer", "5184000");
        // The stored token is written in the DTO's toString form, which getRefreshedToken then
        // returns without an error.
        systemPropertiesService.saveSystemProperty("platform.config.social.instagram.access.token.store", stored.toString());

        ResponseRefreshTokenDTO refreshed = instagramVariableExpression.getRefreshedToken();

        assertNull(refreshed.getError());
        assertEquals("ig-token-j12b-stored", refreshed.getAccess_token());
    }

    /**
     * ConnectionData takes provider id, provider user id, display name, profile and image URLs,
     * access token, secret, refresh token and expiry; only the ids, a display name and an access
     * token are set before the provider's factory builds the connection.
     */
    private Connection<?> connection(String providerId, String providerUserId) {
        ConnectionData data = new ConnectionData(providerId, providerUserId, "J12B " + providerId, null, null,
                "access-" + providerUserId, null, null, null);
        return connectionFactoryLocator.getConnectionFactory(providerId).createConnection(data);
    }

    /**
     * Registers a customer under the given email, starting from an empty customer, with a fixed
     * name and phone and matching password fields.
     */
    private void register(String email) {
        CustomerRegisterForm form = new CustomerRegisterForm();
        form.setEmailAddress(email);
        form.setFirstName("Hong");
        form.setPhoneNumber("010-3333-4444");
        form.setPassword("Secret-1");
        form.setPasswordConfirm("Secret-1");
        registerCustomerService.register(customerService.createEmptyCustomer(), form, null);
    }
}
