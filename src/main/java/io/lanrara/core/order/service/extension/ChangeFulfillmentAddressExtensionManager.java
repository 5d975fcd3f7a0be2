/*
 * Manager bean named rcmChangeFulfillmentAddressExtensionManager for
 * ChangeFulfillmentAddressExtensionHandler.
 */
package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmChangeFulfillmentAddressExtensionManager")
public class ChangeFulfillmentAddressExtensionManager extends ExtensionManager<ChangeFulfillmentAddressExtensionHandler> {

	public ChangeFulfillmentAddressExtensionManager() {
		super(ChangeFulfillmentAddressExtensionHandler.class);
	}

	/**
	 * The only manager here that overrides continueOnHandled, and it returns true.
	 */
	@Override
	public boolean continueOnHandled() {
		return true;
	}
}
