/*
 * Registers the payment manager bean for CheckoutPaymentExtensionHandler. It overrides
 * continueOnHandled to return true, while the page manager keeps the inherited setting.
 */
package io.lanrara.core.checkout.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCheckoutPaymentExtensionManager")
public class CheckoutPaymentExtensionManager extends ExtensionManager<CheckoutPaymentExtensionHandler> {

    public CheckoutPaymentExtensionManager() {
        super(CheckoutPaymentExtensionHandler.class);
    }

    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
