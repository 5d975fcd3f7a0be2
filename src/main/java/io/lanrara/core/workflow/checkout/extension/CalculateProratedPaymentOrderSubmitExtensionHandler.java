/*
 * Runs after an order is submitted, when the order management service enables prorated
 * calculation. It spreads the order's payments across the order through that service. It then
 * reloads the order by id and puts it back into the result holder, so later handlers see the saved
 * state rather than the stale instance.
 */
package io.lanrara.core.workflow.checkout.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderManagementService;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.service.OrderPaymentService;

@RegisterExtensionHandler(manager = "rcmOrderSubmitExtensionManager", priority = 100)
public class CalculateProratedPaymentOrderSubmitExtensionHandler implements OrderSubmitExtensionHandler {

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Override
    public ExtensionResultStatusType postSubmitProcess(ExtensionResultHolder<PlacedOrder> erh) {
        Order order = erh.getResult();
        List<OrderPayment> payments = order.getPayments();
        orderManagementService.calculateProratedPayments(order, payments);
        // Reloaded because the calculation works on the stored order; the holder otherwise keeps
        // the pre-calculation object.
        order = orderService.findOrderById(order.getId());
        // The cast requires the loaded order to be a PlacedOrder.
        erh.setResult((PlacedOrder) order);
        // Reports NOT_HANDLED even though the holder's result was replaced.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public boolean isEnabled() {
        // The handler's participation follows the service's setting, not a fixed value.
        return orderManagementService.isUseProratedCalculator();
    }
}
