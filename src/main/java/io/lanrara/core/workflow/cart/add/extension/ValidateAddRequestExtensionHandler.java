/*
 * Contract for checks run on a cart add request; validate rejects a request by throwing, and
 * handlers report themselves enabled by default.
 */
package io.lanrara.core.workflow.cart.add.extension;

import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.workflow.ProcessContext;

public interface ValidateAddRequestExtensionHandler extends ExtensionHandler {

    public void validate(ProcessContext<OrderOperationRequest> context) throws Exception;

    @Override
    default boolean isEnabled() {
        return true;
    }
}
