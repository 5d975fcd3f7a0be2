/*
 * Declares the two hooks for merging carts, giving an anonymous cart a new owner and updating the
 * merged cart. Both default to NOT_HANDLED, so a handler overrides only the step it takes part in.
 */
package org.dalnovan.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;

public interface MergeOrderServiceExtensionHandler extends ExtensionHandler {

    default ExtensionResultStatusType setOrderToNewOwnership(Order anonymousCart, Customer customer) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType updateMergedOrder(Order mergedCart, Customer customer) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
