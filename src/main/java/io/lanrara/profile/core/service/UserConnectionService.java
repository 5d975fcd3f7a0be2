/*
 * Declares a lookup of the social-login providers that a given username has connected.
 */
package io.lanrara.profile.core.service;

import io.lanrara.common.social.service.type.SocialLoginProviderType;

import java.util.List;

public interface UserConnectionService {

    List<SocialLoginProviderType> getConnectedSocialLoginProviderTypes(String username);
}
