/*
 * Spring service under the bean name that handler registrations reference. It dispatches to every
 * registered CartOperationExtensionHandler.
 */
package org.dalnovan.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blCartOperationExtensionManager")
public class CartOperationExtensionManager extends ExtensionManager<CartOperationExtensionHandler> {

    public CartOperationExtensionManager() {
        super(CartOperationExtensionHandler.class);
    }

}
