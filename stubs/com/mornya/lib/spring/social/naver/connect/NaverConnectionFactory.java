package com.mornya.lib.spring.social.naver.connect;

import com.mornya.lib.spring.social.naver.api.Naver;

import org.springframework.social.connect.ApiAdapter;
import org.springframework.social.connect.ConnectionValues;
import org.springframework.social.connect.UserProfile;
import org.springframework.social.connect.support.OAuth2ConnectionFactory;
import org.springframework.social.oauth2.AbstractOAuth2ServiceProvider;
import org.springframework.social.oauth2.AccessGrant;
import org.springframework.social.oauth2.GrantType;
import org.springframework.social.oauth2.OAuth2Operations;
import org.springframework.social.oauth2.OAuth2Parameters;
import org.springframework.util.MultiValueMap;

/**
 * Stand-in for the Naver sign-in connection factory (com.mornya.lib.spring.social.naver, which no
 * registry here serves); see stubs/README.md. Written from its caller,
 * io.lanrara.framework.web.SocialSettings, which builds it from the client id and secret of the
 * Naver sign-in settings and adds it to the connection factory registry.
 *
 * <p>Provider id "naver". It never reaches a Naver server: connections already stored (the users'
 * connection table) load, with a {@link Naver} that does nothing; every step that would need the
 * server (the sign-in redirect, the token exchange, the user's profile) throws
 * UnsupportedOperationException.
 */
public class NaverConnectionFactory extends OAuth2ConnectionFactory<Naver> {

    public NaverConnectionFactory(String clientId, String clientSecret) {
        // The client id and secret are dropped here, unlike the library's factory, which uses them
        // for its OAuth exchange with Naver.
        super("naver", new NaverServiceProvider(), new NaverAdapter());
    }

    private static UnsupportedOperationException noServer() {
        return new UnsupportedOperationException("The Naver sign-in stand-in does not reach a Naver server");
    }

    /**
     * Gives the stored connections their API object; the OAuth steps need the server.
     */
    private static class NaverServiceProvider extends AbstractOAuth2ServiceProvider<Naver> {

        NaverServiceProvider() {
            super(new NoServerOAuth2Operations());
        }

        @Override
        public Naver getApi(String accessToken) {
            return new Naver() {
            };
        }
    }

    /**
     * The connection's link to the Naver API: nothing can be read from it.
     */
    private static class NaverAdapter implements ApiAdapter<Naver> {

        /**
         * The API is never reachable.
         */
        @Override
        public boolean test(Naver api) {
            return false;
        }

        @Override
        public void setConnectionValues(Naver api, ConnectionValues values) {
            throw noServer();
        }

        @Override
        public UserProfile fetchUserProfile(Naver api) {
            throw noServer();
        }

        @Override
        public void updateStatus(Naver api, String message) {
            throw noServer();
        }
    }

    @SuppressWarnings("deprecation")
    private static class NoServerOAuth2Operations implements OAuth2Operations {

        @Override
        public String buildAuthorizeUrl(OAuth2Parameters parameters) {
            throw noServer();
        }

        @Override
        public String buildAuthorizeUrl(GrantType grantType, OAuth2Parameters parameters) {
            throw noServer();
        }

        @Override
        public String buildAuthenticateUrl(OAuth2Parameters parameters) {
            throw noServer();
        }

        @Override
        public String buildAuthenticateUrl(GrantType grantType, OAuth2Parameters parameters) {
            throw noServer();
        }

        @Override
        public AccessGrant exchangeForAccess(String authorizationCode, String redirectUri,
                MultiValueMap<String, String> additionalParameters) {
            throw noServer();
        }

        @Override
        public AccessGrant exchangeCredentialsForAccess(String username, String password,
                MultiValueMap<String, String> additionalParameters) {
            throw noServer();
        }

        @Override
        public AccessGrant refreshAccess(String refreshToken, String scope,
                MultiValueMap<String, String> additionalParameters) {
            throw noServer();
        }

        @Override
        public AccessGrant refreshAccess(String refreshToken, MultiValueMap<String, String> additionalParameters) {
            throw noServer();
        }

        @Override
        public AccessGrant authenticateClient() {
            throw noServer();
        }

        @Override
        public AccessGrant authenticateClient(String scope) {
            throw noServer();
        }
    }
}
