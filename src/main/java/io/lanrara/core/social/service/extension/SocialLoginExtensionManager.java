/*
 * Spring service named rcmSocialLoginExtensionManager, the name that social-login handlers
 * register against; it passes the handler interface type to ExtensionManager.
 */
package io.lanrara.core.social.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmSocialLoginExtensionManager")
public class SocialLoginExtensionManager extends ExtensionManager<SocialLoginExtensionHandler> {

    public SocialLoginExtensionManager() {
        super(SocialLoginExtensionHandler.class);
    }
}
