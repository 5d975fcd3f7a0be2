/*
 * Spring bean named rcmFulfillmentExtensionManager that gathers FulfillmentExtensionHandler
 * implementations. The four handlers here register with it by that name, and it forces
 * continueOnHandled to true.
 */
package io.lanrara.core.workflow.fulfillment.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmFulfillmentExtensionManager")
public class FulfillmentExtensionManager extends ExtensionManager<FulfillmentExtensionHandler> {

    public FulfillmentExtensionManager() {
        super(FulfillmentExtensionHandler.class);
    }

    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
