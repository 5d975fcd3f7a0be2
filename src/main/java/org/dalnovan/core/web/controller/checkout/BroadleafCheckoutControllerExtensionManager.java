package org.dalnovan.core.web.controller.checkout;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Extension manager of the checkout controller hooks ({@link BroadleafCheckoutControllerExtensionHandler}),
 * with which the checkout controller handlers register under the name
 * "blCheckoutControllerExtensionManager".
 */
@Service("blCheckoutControllerExtensionManager")
public class BroadleafCheckoutControllerExtensionManager extends ExtensionManager<BroadleafCheckoutControllerExtensionHandler> {

    public BroadleafCheckoutControllerExtensionManager() {
        // The handler interface is passed up so the manager knows which hook type its registered
        // handlers implement.
        super(BroadleafCheckoutControllerExtensionHandler.class);
    }
}
