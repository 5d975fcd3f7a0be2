/*
 * Registers the manager bean named in the page handlers' RegisterExtensionHandler annotations and
 * binds it to the CheckoutPageExtensionHandler type.
 */
package io.lanrara.core.checkout.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCheckoutPageExtensionManager")
public class CheckoutPageExtensionManager extends ExtensionManager<CheckoutPageExtensionHandler> {

    public CheckoutPageExtensionManager() {
        super(CheckoutPageExtensionHandler.class);
    }

}
