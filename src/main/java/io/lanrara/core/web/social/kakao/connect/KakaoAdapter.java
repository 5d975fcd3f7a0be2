/*
 * Called by Spring Social's connection support to test a Kakao binding, fill connection values and
 * fetch a user profile. Each of these three methods makes a fresh profile request through
 * Kakao.getUserProfile. A null profile is handled rather than dereferenced.
 */
package io.lanrara.core.web.social.kakao.connect;

import io.lanrara.core.web.social.kakao.api.Kakao;
import io.lanrara.core.web.social.kakao.api.KakaoProfile;

import org.springframework.social.connect.ApiAdapter;
import org.springframework.social.connect.ConnectionValues;
import org.springframework.social.connect.UserProfile;
import org.springframework.social.connect.UserProfileBuilder;
import org.springframework.web.client.RestClientException;

/**
 * Maps the Kakao user onto the connection and the user profile. Kakao has no status to post to.
 */
public class KakaoAdapter implements ApiAdapter<Kakao> {

    @Override
    public boolean test(Kakao kakao) {
        // One profile request is the whole test. A RestClientException, such as a rejected token,
        // reports false, and any other exception propagates.
        try {
            kakao.getUserProfile();
            return true;
        } catch (RestClientException e) {
            return false;
        }
    }

    @Override
    public void setConnectionValues(Kakao kakao, ConnectionValues values) {
        KakaoProfile profile = kakao.getUserProfile();
        // With no profile the values are left as they were, so the connection gets no provider
        // user id from this call.
        if (profile == null) {
            return;
        }
        // The Kakao id becomes the provider user id that the connection is keyed on.
        values.setProviderUserId(profile.getId());
        values.setDisplayName(profile.getNickname());
        values.setImageUrl(profile.getProfileImageUrl());
    }

    @Override
    public UserProfile fetchUserProfile(Kakao kakao) {
        KakaoProfile profile = kakao.getUserProfile();
        if (profile == null) {
            // Returns an empty profile rather than null, so callers always get a UserProfile, with
            // every field unset.
            return new UserProfileBuilder().build();
        }
        // The nickname fills both name and username; the email stays null when the reply had none.
        return new UserProfileBuilder()
                .setId(profile.getId())
                .setName(profile.getNickname())
                .setUsername(profile.getNickname())
                .setEmail(profile.getEmail())
                .build();
    }

    @Override
    public void updateStatus(Kakao kakao, String message) {
        // Always throws, for any message.
        throw new UnsupportedOperationException("Kakao sign-in has no status to update");
    }
}
