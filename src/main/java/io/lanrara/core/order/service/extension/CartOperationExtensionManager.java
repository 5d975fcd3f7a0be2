/*
 * Manager bean named rcmCartOperationExtensionManager, whose ExtensionManager base is given
 * CartOperationExtensionHandler as its handler type.
 */
package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCartOperationExtensionManager")
public class CartOperationExtensionManager extends ExtensionManager<CartOperationExtensionHandler> {
	public CartOperationExtensionManager() {
		super(CartOperationExtensionHandler.class);
	}
}
