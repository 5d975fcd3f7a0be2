/*
 * Extension point for validating a cart add or update. The validation default does nothing and
 * isEnabled always returns true. Implementers override only their checks and reject an operation
 * by throwing CartOperationException.
 */
package org.dalnovan.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;
import org.dalnovan.core.order.service.exception.CartOperationException;

public interface CartOperationExtensionHandler extends ExtensionHandler {
    default void validateCartAddOrUpdate(Order cart, OrderItemRequestDTO itemRequest) throws CartOperationException {
    }

    @Override
    default boolean isEnabled() {
        return true;
    }
}
