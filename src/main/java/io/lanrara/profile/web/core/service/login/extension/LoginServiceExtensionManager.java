/*
 * Lets the sign-in code run the handlers of type LoginServiceExtensionHandler as one Spring
 * service.
 */
package io.lanrara.profile.web.core.service.login.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Runs the registered {@link LoginServiceExtensionHandler}s.
 */
@Service("rcmLoginServiceExtensionManager")
public class LoginServiceExtensionManager extends ExtensionManager<LoginServiceExtensionHandler> {

    /**
     * Binds the manager to the handler interface it works with.
     */
    public LoginServiceExtensionManager() {
        super(LoginServiceExtensionHandler.class);
    }
}
