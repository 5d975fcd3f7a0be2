/*
 * Declares the hook for filling a discrete order item from its request; the default declines with
 * NOT_HANDLED, and every handler reports itself enabled unless it overrides isEnabled.
 */
package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.service.call.AbstractOrderItemRequest;

public interface OrderItemServiceExtensionHandler extends ExtensionHandler {
    default ExtensionResultStatusType populateDiscreteOrderItem(
            DiscreteOrderItem item,
            AbstractOrderItemRequest itemRequest
    ) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    default boolean isEnabled() {
        return true;
    }
}
