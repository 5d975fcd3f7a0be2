/*
 * Registered on the cart-state extension manager at priority 100, this finds an existing order for
 * a checkout request instead of creating one. With an orderId parameter it loads that order;
 * without it, it asks the service for the customer's latest placed order. An order that
 * verifyCheckoutEnabled accepts becomes the result and stops the chain. An orderId that yields no
 * number stops the chain with a NO_CHECKOUT_ORDER error, and anything else returns NOT_HANDLED so
 * later handlers can try.
 */
package io.lanrara.core.web.order.security;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.web.context.request.WebRequest;

@RegisterExtensionHandler(manager = "blCartStateRequestProcessorExtensionManager", priority = 100)
public class RetrieveCheckoutRequestExtensionHandler extends AbstractCheckoutExtensionHandler {



    @Override
    protected ExtensionResultStatusType lookupOrCreate(WebRequest request, Customer customer, ExtensionResultHolder<PlacedOrder> erh) {

        Order order = null;
        if (request.getParameter("orderId") != null) {
            // The null fallback marks an orderId value that doesn't give a number; it is reported
            // as an error rather than falling back to the latest order.
            Long orderId = NumberUtil.getLong(request.getParameter("orderId"), null);
            if (orderId == null) {
                erh.setThrowable(new CheckoutOperationException(CheckoutErrorType.NO_CHECKOUT_ORDER));
                return ExtensionResultStatusType.HANDLED_STOP;
            }
            order = orderService.findOrderById(orderId, true);
        } else {
            order = orderService.findLatestPlacedOrder(customer);
        }

        if (order != null) {
            boolean verify = verifyCheckoutEnabled(order, customer);
            if (verify) {
                // The cast requires the accepted order to be a PlacedOrder; any other Order type
                // would throw ClassCastException here.
                erh.setResult((PlacedOrder)order);
                return ExtensionResultStatusType.HANDLED_STOP;
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Rejects orders of another customer and exchange orders still waiting for payment. A
     * CheckoutOrder in CHECKOUT status is accepted at once; any other order falls through to the
     * exchange check. For example, a CheckoutOrder in another status, not an ExchangeOrder, still
     * ends up accepted by the final return.
     */
    private boolean verifyCheckoutEnabled(Order order, Customer customer) {

        if (order == null || !order.getCustomer().equals(customer)) return false;
        if (order instanceof CheckoutOrder) {
            if (order.getStatus().equals(OrderStatusType.CHECKOUT)) return true;
        }

        if (order instanceof ExchangeOrder) {
            if (((ExchangeOrder)order).getExchangeOrderStatusType().equals(ExchangeOrderStatusType.PAYMENT_REQUIRED)) return false;
        }

        return true;
    }
}
