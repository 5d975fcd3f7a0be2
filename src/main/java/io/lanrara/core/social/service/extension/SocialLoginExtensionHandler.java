/*
 * Contract for social-login handlers: given a result holder for a UserProfile and a social
 * connection, getSocialUserProfile returns a status. isEnabled defaults to true unless an
 * implementation overrides it.
 */
package io.lanrara.core.social.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.springframework.social.connect.Connection;
import org.springframework.social.connect.UserProfile;

public interface SocialLoginExtensionHandler extends ExtensionHandler {

    ExtensionResultStatusType getSocialUserProfile(ExtensionResultHolder<UserProfile> erh, Connection<?> connection);

    default boolean isEnabled() {
        return true;
    }
}
