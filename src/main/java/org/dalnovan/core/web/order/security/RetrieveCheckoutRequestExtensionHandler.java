/*
 * Resolves the checkout from an "orderId" request parameter. It loads the order by that ID and
 * accepts it only when it exists, has CHECKOUT status and belongs to the given customer. On a
 * match it stores the order in the holder and returns HANDLED_STOP. In every other case, including
 * a missing parameter, it returns NOT_HANDLED.
 */
package org.dalnovan.core.web.order.security;

import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.PlacedOrder;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.web.context.request.WebRequest;

/* -----------------------------------------------------------------------------------------------------
This handler is used when the value of an 'orderId' parameter is included in the request.
Retrieves existing checkout order based on this parameter.
 */
@RegisterExtensionHandler(manager = "blCartStateRequestProcessorExtensionManager", priority = 100)
public class RetrieveCheckoutRequestExtensionHandler extends AbstractCheckoutExtensionHandler {

    @Override
    protected ExtensionResultStatusType lookupOrCreate(WebRequest request, Customer customer, ExtensionResultHolder<PlacedOrder> erh) {
        if (request.getParameter("orderId") != null) {
            // A value that is not a number, such as "abc", makes Long.valueOf throw
            // NumberFormatException, which is not caught here.
            Long orderId = Long.valueOf(request.getParameter("orderId"));
            Order order = orderService.findOrderById(orderId, true);

            // The customer check keeps a request from picking up a checkout order that belongs to
            // someone else just by naming its ID.
            if (order != null && order.getStatus().equals(OrderStatusType.CHECKOUT) && order.getCustomer().equals(customer)) {
                erh.setResult((CheckoutOrder) order);
                return ExtensionResultStatusType.HANDLED_STOP;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
