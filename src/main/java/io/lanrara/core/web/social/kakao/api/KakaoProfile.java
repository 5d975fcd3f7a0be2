package io.lanrara.core.web.social.kakao.api;

import java.io.Serializable;

/**
 * Profile of a Kakao user: the user id, nickname, email address (when the user agreed to give
 * it) and profile image.
 */
public class KakaoProfile implements Serializable {

    /**
     * The fields are final, so a profile never changes after construction. Any of them may be null
     * when Kakao omits that part.
     */
    private final String id;
    private final String nickname;
    private final String email;
    private final String profileImageUrl;

    public KakaoProfile(String id, String nickname, String email, String profileImageUrl) {
        this.id = id;
        this.nickname = nickname;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
