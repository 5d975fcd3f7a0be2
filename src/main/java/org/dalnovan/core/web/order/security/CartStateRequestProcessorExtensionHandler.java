/*
 * Declares extension points that may supply a cart or a placed checkout for a request and
 * customer, handing the found object back through the result holder.
 */
package org.dalnovan.core.web.order.security;

import io.lanrara.core.order.domain.PlacedOrder;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.web.context.request.WebRequest;

public interface CartStateRequestProcessorExtensionHandler extends ExtensionHandler {

    /**
     * Returns NOT_HANDLED and fills nothing, as the checkout variant below does, so implementers
     * override only the lookups they take over.
     */
    default ExtensionResultStatusType lookupOrCreateCart(WebRequest request, Customer customer, ExtensionResultHolder<Order> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType lookupOrCreateCheckout(WebRequest request, Customer customer, ExtensionResultHolder<PlacedOrder> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Handlers count as enabled unless they override this.
     */
    @Override
    default boolean isEnabled() {
        return true;
    }
}
