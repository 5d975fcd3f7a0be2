/*
 * Spring service that dispatches reCalculateFulfillmentPrice to the registered
 * FulfillmentPricingExtensionHandler beans through its proxy.
 */
package io.lanrara.core.workflow.pricing.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmFulfillmentPricingExtensionManager")
public class FulfillmentPricingExtensionManager extends ExtensionManager<FulfillmentPricingExtensionHandler> {

    public FulfillmentPricingExtensionManager() {
        super(FulfillmentPricingExtensionHandler.class);
    }
}
