package io.lanrara.core.web.social.kakao.connect;

import org.springframework.social.oauth2.OAuth2Template;

/**
 * OAuth 2 steps of the Kakao sign-in: the authorization page and the token endpoint of Kakao. The
 * client credentials go as request parameters, as Kakao expects.
 */
public class KakaoOAuth2Template extends OAuth2Template {

    private static final String AUTHORIZE_URL = "https://kauth.kakao.com/oauth/authorize";
    private static final String ACCESS_TOKEN_URL = "https://kauth.kakao.com/oauth/token";

    public KakaoOAuth2Template(String clientId, String clientSecret) {
        super(clientId, clientSecret, AUTHORIZE_URL, ACCESS_TOKEN_URL);
        // Without this, OAuth2Template sends the client credentials in an HTTP Basic Authorization
        // header.
        setUseParametersForClientAuthentication(true);
    }
}
