/*
 * Runs after an order is submitted and empties the checkout held in CheckoutState for the current
 * request.
 */
package io.lanrara.core.workflow.checkout.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.web.order.CheckoutState;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.springframework.core.Ordered;

/**
 * Purges the checkout state after an order was submitted by setting the current checkout to
 * <code>null</code>.
 * 
 */
@RegisterExtensionHandler(manager = "rcmOrderSubmitExtensionManager", priority = Ordered.LOWEST_PRECEDENCE - 1)
public class PurgeCheckoutStateOrderSubmitExtensionHandler implements OrderSubmitExtensionHandler {

    /**
     * It is registered one step above the lowest precedence, while the remove-cart handler in the
     * same manager uses the lowest.
     */
    public ExtensionResultStatusType postSubmitProcess(ExtensionResultHolder<PlacedOrder> erh) {
        CheckoutState.setCheckout(null);
        // Returns HANDLED_CONTINUE rather than the HANDLED returned by the remove-cart handler.
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

}
