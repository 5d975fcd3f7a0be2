/*
 * Hook for filling in a DiscreteOrderItem from its AbstractOrderItemRequest; a handler that
 * overrides nothing reports NOT_HANDLED and says it is enabled.
 */
package org.dalnovan.core.order.service;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.service.call.AbstractOrderItemRequest;

public interface OrderItemServiceExtensionHandler extends ExtensionHandler{

    default ExtensionResultStatusType populateDiscreteOrderItem(DiscreteOrderItem item, AbstractOrderItemRequest itemRequest){
	return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Defaults to true, and neither implementation shown overrides it.
     */
    default boolean isEnabled() {
	return true;
    }
}
