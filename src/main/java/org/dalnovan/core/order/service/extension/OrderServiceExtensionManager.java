/*
 * Registers, as a named Spring service, the manager for OrderServiceExtensionHandler
 * implementations, adding nothing beyond the handler type.
 */
package org.dalnovan.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blOrderServiceExtensionManager")
public class OrderServiceExtensionManager extends ExtensionManager<OrderServiceExtensionHandler> {

    public OrderServiceExtensionManager() {
        super(OrderServiceExtensionHandler.class);
    }

}
