/*
 * Spring service named blFulfillmentGroupItemStrategyExtensionManager that manages
 * FulfillmentGroupItemStrategyExtensionHandler instances. Handlers register under that name, as
 * CheckoutOrderExtensionHandler does.
 */
package org.dalnovan.core.order.strategy.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blFulfillmentGroupItemStrategyExtensionManager")
public class FulfillmentGroupItemStrategyExtensionManager extends ExtensionManager<FulfillmentGroupItemStrategyExtensionHandler> {
    public FulfillmentGroupItemStrategyExtensionManager() {
        super(FulfillmentGroupItemStrategyExtensionHandler.class);
    }
}
