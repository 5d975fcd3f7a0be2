package org.dalnovan.core.order.service;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Extension Point for {@link MergeOrderService}
 **/
public interface MergeOrderServiceExtensionHandler extends ExtensionHandler{

    /**
     * Update the {@link Customer} of an {@link Order} and its children to the one provided.
     * @param currentCart
     * @param customer
     */
    default ExtensionResultStatusType setOrderToNewOwnership(Order currentCart, Customer customer) {
	// Default does nothing, so the cart keeps its old customer unless a handler changes it.
	return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Hook for updating a merged cart for the specified {@link Customer}.
     * 
     * @param cart - The merged cart
     * @param customer - The {@link Customer} owning {@code cart}
     * @return result status type
     */
    default ExtensionResultStatusType updateMergedOrder(Order cart, Customer customer) {
	// Default leaves the merged cart unchanged.
	return ExtensionResultStatusType.NOT_HANDLED;
    }
}
