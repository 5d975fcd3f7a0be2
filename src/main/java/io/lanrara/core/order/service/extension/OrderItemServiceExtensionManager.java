/*
 * Spring service named rcmOrderItemServiceExtensionManager that gathers
 * OrderItemServiceExtensionHandler implementations; handlers target it by that name in
 * RegisterExtensionHandler.
 */
package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmOrderItemServiceExtensionManager")
public class OrderItemServiceExtensionManager extends ExtensionManager<OrderItemServiceExtensionHandler> {
    public OrderItemServiceExtensionManager() {
        super(OrderItemServiceExtensionHandler.class);
    }
}
