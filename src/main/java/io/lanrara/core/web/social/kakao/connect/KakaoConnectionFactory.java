package io.lanrara.core.web.social.kakao.connect;

import io.lanrara.core.web.social.kakao.api.Kakao;

import org.springframework.social.connect.support.OAuth2ConnectionFactory;

/**
 * Connection factory of the Kakao sign-in (provider id "kakao"), built from the client id (the
 * REST API key) and, when the application has one, the client secret.
 */
public class KakaoConnectionFactory extends OAuth2ConnectionFactory<Kakao> {

    /**
     * Spring Social uses this id to tell Kakao connections apart from other providers.
     */
    public static final String PROVIDER_ID = "kakao";

    public KakaoConnectionFactory(String clientId) {
        // This constructor is for applications without a client secret.
        this(clientId, "");
    }

    public KakaoConnectionFactory(String clientId, String clientSecret) {
        super(PROVIDER_ID, new KakaoServiceProvider(clientId, clientSecret), new KakaoAdapter());
    }
}
