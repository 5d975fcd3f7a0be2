/*
 * Manager bean named rcmCartServiceExtensionManager, the name the bundle handler's
 * RegisterExtensionHandler annotation points at; its base is given CartServiceExtensionHandler.
 */
package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCartServiceExtensionManager")
public class CartServiceExtensionManager extends ExtensionManager<CartServiceExtensionHandler> {

	public CartServiceExtensionManager() {
		super(CartServiceExtensionHandler.class);
	}
}
