/*
 * Contract for handlers called after fulfillment item statuses change; its defaults report
 * NOT_HANDLED and enabled, so implementers override only the hook they need.
 */
package io.lanrara.core.workflow.fulfillment.item.extension;

import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;

public interface UpdateFulfillmentItemStatusExtensionHandler extends ExtensionHandler {

    /**
     * Called with the workflow context after the status update.
     */
    default ExtensionResultStatusType postProcessAfterUpdateFulfillmentItemStatus(ProcessContext<FulfillmentItemSeed> context, ExtensionResultHolder erh){
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default boolean isEnabled(){
        return true;
    }
}
