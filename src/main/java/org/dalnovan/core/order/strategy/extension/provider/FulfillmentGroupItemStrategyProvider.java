/*
 * Spring bean named blFulfillmentGroupItemStrategyProvider, the manager name that the handlers'
 * RegisterExtensionHandler annotations refer to.
 */
package org.dalnovan.core.order.strategy.extension.provider;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * See {@link  AbstractFulfillmentGroupItemStrategyProviderHandler}
 */
@Service("blFulfillmentGroupItemStrategyProvider")
public class FulfillmentGroupItemStrategyProvider extends ExtensionManager<FulfillmentGroupItemStrategyProviderHandler> {

    /**
     * Constructs the <code>ExtensionManager</code> with its associated handler type.
     */
    public FulfillmentGroupItemStrategyProvider() {
        // Fixes the handler interface this manager dispatches to.
        super(FulfillmentGroupItemStrategyProviderHandler.class);
    }
}
