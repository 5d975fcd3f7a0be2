/*
 * Registers the Spring service named rcmFulfillmentGroupItemStrategyProvider, the manager
 * AddPickupProvider registers under, typed to FulfillmentGroupItemStrategyProviderHandler.
 */
package io.lanrara.core.order.strategy.extension.provider;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmFulfillmentGroupItemStrategyProvider")
public class FulfillmentGroupItemStrategyProvider extends ExtensionManager<FulfillmentGroupItemStrategyProviderHandler> {

    public FulfillmentGroupItemStrategyProvider() {
        super(FulfillmentGroupItemStrategyProviderHandler.class);
    }
}
