/*
 * Checkout controller extension handler that overrides only the model-variable hook; the other
 * hooks keep the interface defaults.
 */
package org.dalnovan.core.web.controller.checkout;

import io.lanrara.core.credit.service.CreditService;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;

/**
 * Registers this handler with the extension manager named blCheckoutControllerExtensionManager, at
 * priority 100.
 */
@RegisterExtensionHandler(manager = "blCheckoutControllerExtensionManager", priority = 100)
public class CheckCartTotalCheckoutControllerExtensionHandler implements BroadleafCheckoutControllerExtensionHandler {

    @Autowired
    protected CreditService creditService;
    @Autowired
    protected OrderService orderService;
    @Autowired
    protected OrderPaymentService orderPaymentService;

    /**
     * Puts nothing into the model and returns NOT_HANDLED, the same result as the interface
     * default.
     */
    @Override
    public ExtensionResultStatusType addAdditionalModelVariables(Model model) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
