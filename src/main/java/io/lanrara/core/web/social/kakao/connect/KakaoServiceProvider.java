package io.lanrara.core.web.social.kakao.connect;

import io.lanrara.core.web.social.kakao.api.Kakao;
import io.lanrara.core.web.social.kakao.api.impl.KakaoTemplate;

import org.springframework.social.oauth2.AbstractOAuth2ServiceProvider;

/**
 * Kakao as an OAuth 2 service provider: the OAuth steps and the API of an access token.
 */
public class KakaoServiceProvider extends AbstractOAuth2ServiceProvider<Kakao> {

    public KakaoServiceProvider(String clientId, String clientSecret) {
        super(new KakaoOAuth2Template(clientId, clientSecret));
    }

    @Override
    public Kakao getApi(String accessToken) {
        return new KakaoTemplate(accessToken);
    }
}
