/*
 * Contract for handlers run when a cart operation completes; each receives the process context,
 * returns an extension result status, and is enabled by default.
 */
package io.lanrara.core.workflow.cart.extension;

import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;

public interface CartWorkflowExtensionHandler extends ExtensionHandler {

    public ExtensionResultStatusType completeCartOperation(ProcessContext<OrderOperationRequest> context);

    @Override
    default boolean isEnabled() {
        return true;
    }

}
