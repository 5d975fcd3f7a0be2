/*
 * Spring service named rcmOrderManagementServiceExtensionManager that collects
 * OrderManagementServiceExtensionHandler implementations registered under that name.
 */
package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmOrderManagementServiceExtensionManager")
public class OrderManagementServiceExtensionManager extends ExtensionManager<OrderManagementServiceExtensionHandler> {
    public OrderManagementServiceExtensionManager() {
        super(OrderManagementServiceExtensionHandler.class);
    }
}
