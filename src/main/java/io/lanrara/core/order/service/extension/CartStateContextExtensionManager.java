/*
 * Manager bean named rcmCartStateContextExtensionManager, whose ExtensionManager base is given
 * CartStateContextExtensionHandler as its handler type.
 */
package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCartStateContextExtensionManager")
public class CartStateContextExtensionManager extends ExtensionManager<CartStateContextExtensionHandler> {

	public CartStateContextExtensionManager() {
		super(CartStateContextExtensionHandler.class);
	}

}
