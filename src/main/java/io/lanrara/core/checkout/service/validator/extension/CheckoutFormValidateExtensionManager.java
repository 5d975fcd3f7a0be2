/*
 * Registers, under an explicit Spring bean name, an ExtensionManager typed to the checkout form
 * validation handler, passing that handler interface's class to the base manager's constructor.
 */
package io.lanrara.core.checkout.service.validator.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCheckoutFormValidateExtensionManager")
public class CheckoutFormValidateExtensionManager
		extends ExtensionManager<CheckoutFormValidateExtensionHandler> {
	public CheckoutFormValidateExtensionManager(){
		super(CheckoutFormValidateExtensionHandler.class);
	}
}
