package org.dalnovan.core.web.order.security;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Component;

/**
 * Holds the handlers that may supply the cart or the checkout of a request, under the bean name
 * "blCartStateRequestProcessorExtensionManager".
 */
@Component("blCartStateRequestProcessorExtensionManager")
public class CartStateRequestProcessorExtensionManager extends ExtensionManager<CartStateRequestProcessorExtensionHandler> {

    /**
     * The base manager is given the same handler interface as its type argument; the two must stay
     * the same.
     */
    public CartStateRequestProcessorExtensionManager() {
        super(CartStateRequestProcessorExtensionHandler.class);
    }
}
