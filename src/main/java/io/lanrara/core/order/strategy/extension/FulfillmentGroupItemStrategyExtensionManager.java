/*
 * Spring service under the name the handler's registration annotation refers to; it manages
 * FulfillmentGroupItemStrategyExtensionHandler instances through the ExtensionManager base,
 * passing it the handler interface.
 */
package io.lanrara.core.order.strategy.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmFulfillmentGroupItemStrategyExtensionManager")
public class FulfillmentGroupItemStrategyExtensionManager extends ExtensionManager<FulfillmentGroupItemStrategyExtensionHandler> {

    public FulfillmentGroupItemStrategyExtensionManager() {
        super(FulfillmentGroupItemStrategyExtensionHandler.class);
    }

}
