/*
 * Spring service grouping CartWorkflowExtensionHandler implementations, keeping the base manager's
 * default continueOnHandled behaviour.
 */
package io.lanrara.core.workflow.cart.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCartWorkflowExtensionManager")
public class CartWorkflowExtensionManager extends ExtensionManager<CartWorkflowExtensionHandler> {

    public CartWorkflowExtensionManager() {
        super(CartWorkflowExtensionHandler.class);
    }

}
