/*
 * Handles checkout of chosen cart items identified by order item ids. It encodes the ids and their
 * current quantities as a CART_SELECTIVE parameter string, then obtains a new or reused checkout
 * through the base class.
 */
package io.lanrara.core.checkout.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.service.dto.CheckoutOrderItemWrapper;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.CheckoutCreateType;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

@RegisterExtensionHandler(manager = "rcmCheckoutPageExtensionManager", priority = 100)
public class CheckoutCreateFromOrderItemIdExtensionHandler extends AbstractCheckoutPageExtensionHandler {

    @Override
    public ExtensionResultStatusType createCheckoutOrderIfAvailable(HttpServletRequest request,
                                                                    CheckoutOrderItemWrapper checkoutOrderItemWrapper,
                                                                    ExtensionResultHolder<PlacedOrder> erh) throws CheckoutOperationException {
        // A null or empty id array leaves the request to other handlers.
        if (ArrayUtils.isNotEmpty(checkoutOrderItemWrapper.getCheckoutOrderItemIds())) {
            CheckoutCreateType checkoutCreateType = CheckoutCreateType.CART_SELECTIVE;
            Long[] orderItemIds = checkoutOrderItemWrapper.getCheckoutOrderItemIds();
            String checkoutParameters = getCheckoutParameterFromOrderItem(orderItemIds);
            // The wrapper's item forms are passed on, but in the CART_SELECTIVE branch they only
            // go through validateMultipleRequest. The items themselves are read by id from the
            // parameter string.
            CheckoutOrder checkoutOrder = createCheckoutOrder(checkoutOrderItemWrapper.getOrderItemRequests(), checkoutCreateType, checkoutParameters);
            erh.setResult(checkoutOrder);
            return ExtensionResultStatusType.HANDLED_STOP;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
