/*
 * Spring service that dispatches calls to the registered CheckoutPageProcessProvider handlers.
 */
package io.lanrara.core.checkout.service.processor;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCheckoutProcessor")
public class CheckoutPageProcessor extends ExtensionManager<CheckoutPageProcessProvider> {

    public CheckoutPageProcessor() {
        super(CheckoutPageProcessProvider.class);
    }

    /**
     * Returning true keeps the chain going after a handler reports HANDLED, so every enabled
     * provider gets the call.
     */
    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
