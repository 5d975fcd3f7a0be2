/*
 * Social-login handler registered with the rcmSocialLoginExtensionManager at priority 300. Its
 * getSocialUserProfile returns NOT_HANDLED without writing to the result holder, so it never
 * supplies a UserProfile for any connection.
 */
package io.lanrara.core.social.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.springframework.social.connect.Connection;
import org.springframework.social.connect.UserProfile;

@RegisterExtensionHandler(manager = "rcmSocialLoginExtensionManager",
        priority = 300)
public class KakaoSocialLoginExtensionHandler implements SocialLoginExtensionHandler {

    @Override
    public ExtensionResultStatusType getSocialUserProfile(ExtensionResultHolder<UserProfile> erh, Connection<?> connection) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    private boolean isKakaoConnection(Connection<?> connection) {
        return connection.getApi().toString().indexOf("KakaoOAuth2Template") != -1;
    }
}
