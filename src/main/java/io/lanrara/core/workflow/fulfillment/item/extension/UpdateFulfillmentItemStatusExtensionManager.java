/*
 * Spring service that dispatches status-update callbacks to every registered
 * UpdateFulfillmentItemStatusExtensionHandler.
 */
package io.lanrara.core.workflow.fulfillment.item.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmUpdateFulfillmentItemStatusExtensionManager")
public class UpdateFulfillmentItemStatusExtensionManager extends ExtensionManager<UpdateFulfillmentItemStatusExtensionHandler> {
    public UpdateFulfillmentItemStatusExtensionManager() {
        super(UpdateFulfillmentItemStatusExtensionHandler.class);
    }

    /**
     * Returning true tells the base manager to keep calling later handlers even after one reports
     * it handled the call.
     */
    public boolean continueOnHandled() {
        return true;
    }
}
