/*
 * Contract for fulfillment extension handlers, with three hook points and an enabled switch. The
 * hooks cover verifying a fulfillment process, completing one, and following a status update on a
 * list of group items. Every method has a default: the hooks return NOT_HANDLED and isEnabled
 * returns true, so an implementation overrides only the hooks it uses.
 */
package io.lanrara.core.workflow.fulfillment.extension;

import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.util.List;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

public interface FulfillmentExtensionHandler extends ExtensionHandler {

    default boolean isEnabled() {
        return true;
    }

    default ExtensionResultStatusType verifyFulfillmentProcess(
            FulfillmentWorkflowType workflowType,
            ProcessContext<FulfillmentSeed> context) throws FulfillmentException
    {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType completeFulfillmentProcess(
            FulfillmentWorkflowType workflowType,
            ProcessContext<FulfillmentSeed> context) throws FulfillmentException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType postUpdateFulfillmentStatus(
            FulfillmentSeed seed,
            List<FulfillmentGroupItem> fulfillmentGroupItems
    ) throws FulfillmentException, InventoryUnavailableException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
