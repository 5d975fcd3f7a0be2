/*
 * Spring bean named blOrderItemServiceExtensionManager; the two handlers shown register with it by
 * that name, at priorities 100 and 200.
 */
package org.dalnovan.core.order.service;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blOrderItemServiceExtensionManager")
public class OrderItemServiceExtensionManager extends ExtensionManager<OrderItemServiceExtensionHandler>{
    
    public OrderItemServiceExtensionManager() {
	super(OrderItemServiceExtensionHandler.class);
    }
}
