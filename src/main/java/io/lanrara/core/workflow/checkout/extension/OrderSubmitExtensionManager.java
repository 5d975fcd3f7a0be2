/*
 * Collects the order-submit handlers under the manager name they register with and runs them as
 * one extension point.
 */
package io.lanrara.core.workflow.checkout.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmOrderSubmitExtensionManager")
public class OrderSubmitExtensionManager extends ExtensionManager<OrderSubmitExtensionHandler> {

    public OrderSubmitExtensionManager() {
        // Passes the handler interface so the base manager works with handlers of that type.
        super(OrderSubmitExtensionHandler.class);
    }

    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
