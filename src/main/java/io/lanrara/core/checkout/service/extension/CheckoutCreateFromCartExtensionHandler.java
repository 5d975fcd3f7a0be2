/*
 * Handles a request to check out the whole cart. When the wrapper's checkoutAll flag is true, it
 * reads the current cart and builds a CART parameter string from the cart order id and refresh
 * time. It then obtains a new or reused checkout through the base class and stores it in the
 * result holder. It is registered with Ordered.HIGHEST_PRECEDENCE.
 */
package io.lanrara.core.checkout.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.CheckoutOrderItemWrapper;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.type.CheckoutCreateType;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.web.order.CartState;
import org.springframework.core.Ordered;

@RegisterExtensionHandler(manager = "rcmCheckoutPageExtensionManager", priority = Ordered.HIGHEST_PRECEDENCE)
public class CheckoutCreateFromCartExtensionHandler extends AbstractCheckoutPageExtensionHandler {


    @Override
    public ExtensionResultStatusType createCheckoutOrderIfAvailable(HttpServletRequest request,
                                                                    CheckoutOrderItemWrapper checkoutOrderItemWrapper,
                                                                    ExtensionResultHolder<PlacedOrder> erh) throws CheckoutOperationException {

        // BooleanUtils.toBoolean treats a null flag as false, so a missing flag leaves the request
        // unhandled.
        if (BooleanUtils.toBoolean(checkoutOrderItemWrapper.getCheckoutAll())) {
            CheckoutCreateType checkoutCreateType = CheckoutCreateType.CART;
            /*
             * Cart Order 조회
             */
            CartDTO cartDTO = CartState.getCartDTO();
            // Once checkoutAll is set, a missing, unorderable or group-less cart throws instead of
            // leaving the request to another handler.
            if (cartDTO != null && cartDTO.isOrderable() && !CollectionUtils.isEmpty(cartDTO.getCartGroups())) {
                // Gives "CART-<orderId>-<yyyyMMdd>-<HH:mm:ss>". The base class reads the order id
                // as the second "-" field, so the field order must stay as it is. The string
                // changes whenever the cart's refresh time changes.
                String checkoutParameters = "CART-"
                        + cartDTO.getOrderId() + "-"
                        + LocalDateTimeUtil.format(cartDTO.getRefreshedTime(), "yyyyMMdd-HH:mm:ss");
                // The item list is null because the CART branch reads its items from the cart
                // order itself.
                CheckoutOrder checkoutOrder = createCheckoutOrder(null, checkoutCreateType, checkoutParameters);
                erh.setResult(checkoutOrder);
                return ExtensionResultStatusType.HANDLED_STOP;
            } else {
                throw new CheckoutOperationException(CheckoutErrorType.NOT_ORDERABLE_ITEM);
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
