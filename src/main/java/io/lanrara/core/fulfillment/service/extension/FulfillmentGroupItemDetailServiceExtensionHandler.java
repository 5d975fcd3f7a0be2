/*
 * Extension hook for post-processing the FulfillmentItemResponse of a create-details step. By
 * default a handler is enabled and returns NOT_HANDLED, so implementers override only the method
 * they need.
 */
package io.lanrara.core.fulfillment.service.extension;

import io.lanrara.core.workflow.fulfillment.FulfillmentItemResponse;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface FulfillmentGroupItemDetailServiceExtensionHandler extends ExtensionHandler {

    default boolean isEnabled() {
        return  true;
    }


    default ExtensionResultStatusType postProcessCreateFulfillmentGroupItemDetails(FulfillmentItemResponse response) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
