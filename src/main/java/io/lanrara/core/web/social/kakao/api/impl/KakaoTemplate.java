/*
 * Reads the signed-in Kakao user from one REST endpoint and maps the JSON reply into a
 * KakaoProfile. The RestTemplate comes from AbstractOAuth2ApiBinding, which is built with the
 * user's access token. Each missing section of the reply leaves its fields null instead of
 * failing.
 */
package io.lanrara.core.web.social.kakao.api.impl;

import io.lanrara.core.web.social.kakao.api.Kakao;
import io.lanrara.core.web.social.kakao.api.KakaoProfile;

import java.util.Map;

import org.springframework.social.oauth2.AbstractOAuth2ApiBinding;

/**
 * {@link Kakao} on the Kakao REST API, authorized with the user's access token.
 */
public class KakaoTemplate extends AbstractOAuth2ApiBinding implements Kakao {

    /**
     * In this endpoint's reply, nickname and profile image sit under "properties" and the email
     * under "kakao_account", as the parsing below expects.
     */
    private static final String USER_ME_URL = "https://kapi.kakao.com/v2/user/me";

    public KakaoTemplate(String accessToken) {
        super(accessToken);
    }

    @Override
    @SuppressWarnings("unchecked")
    public KakaoProfile getUserProfile() {
        // The body is read as a raw JSON map; an empty body gives a null profile, which both
        // KakaoAdapter callers check for.
        Map<String, Object> user = getRestTemplate().getForObject(USER_ME_URL, Map.class);
        if (user == null) {
            return null;
        }
        Map<String, Object> properties = (Map<String, Object>) user.get("properties");
        Map<String, Object> account = (Map<String, Object>) user.get("kakao_account");
        // String.valueOf turns the id into a string whatever JSON type it arrived as, e.g. the
        // number 12345 becomes "12345".
        Object id = user.get("id");
        // A reply without "kakao_account" still yields the nickname and image, with only the email
        // left null.
        return new KakaoProfile(
                id == null ? null : String.valueOf(id),
                properties == null ? null : (String) properties.get("nickname"),
                account == null ? null : (String) account.get("email"),
                properties == null ? null : (String) properties.get("profile_image"));
    }
}
