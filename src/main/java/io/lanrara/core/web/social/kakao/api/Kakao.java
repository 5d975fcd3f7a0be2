package io.lanrara.core.web.social.kakao.api;

import org.springframework.social.ApiBinding;

/**
 * Kakao sign-in API of a connected customer.
 */
public interface Kakao extends ApiBinding {

    /**
     * The profile of the signed-in Kakao user.
     */
    KakaoProfile getUserProfile();

}
