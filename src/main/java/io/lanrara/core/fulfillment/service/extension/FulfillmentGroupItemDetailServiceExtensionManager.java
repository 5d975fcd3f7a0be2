package io.lanrara.core.fulfillment.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * The Class FulfillmentGroupItemDetailServiceExtensionManager. Process
 * registered {@link FulfillmentGroupItemDetailServiceExtensionHandler} instances and their specific methods.
 * 
 */
@Service("rcmFulfillmentGroupItemDetailServiceExtensionManager")
public class FulfillmentGroupItemDetailServiceExtensionManager
        extends ExtensionManager<FulfillmentGroupItemDetailServiceExtensionHandler> {

    /**
     * Instantiates a new FulfillmentGroupItemDetailServiceExtensionManager and informs the ExtensionManager of the
     * main type it manages.
     */
    public FulfillmentGroupItemDetailServiceExtensionManager() {
        super(FulfillmentGroupItemDetailServiceExtensionHandler.class);
    }

    /**
     * Every registered handler runs, even after one reports HANDLED.
     */
    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
