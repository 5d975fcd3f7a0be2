/*
 * Checkout step at priority 1000 that sets the order's status, number and submit date and saves
 * the order. A CheckoutOrder gets getCompletedStatus, which is SUBMITTED here. An ExchangeOrder
 * becomes EXCHANGE_READY and also gets a checkout date and the RETURN_IN_PROCESS exchange status.
 * Any other order keeps its status but still gets a number and date. The protected helper methods
 * let subclasses change these values.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;

@RegisterActivity(value = "determineOrderInfoActivity", activities = {
        @RegisterActivity.Activity(processor = "checkout", priority = 1000, rollbackHandler = "blDetermineOrderInfoRollbackHandler")
})
public class DetermineOrderInfoActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        CheckoutSeed seed = context.getSeedData();
        Order order = seed.getOrder();

        if (order instanceof CheckoutOrder) {
            order.setStatus(getCompletedStatus());
        } else if (order instanceof ExchangeOrder) {
            order.setStatus(OrderStatusType.EXCHANGE_READY);
            ((ExchangeOrder) order).setCheckoutDate(LocalDateTime.now());
            ((ExchangeOrder) order).setExchangeOrderStatusType(ExchangeOrderStatusType.RETURN_IN_PROCESS);
        }

        // The number comes from the order service and the date from the clock on every run, so
        // running the step again replaces both.
        order.setOrderNumber(determineOrderNumber(seed.getOrder()));
        order.setSubmitDate(determineSubmitDate());
        orderService.save(order, false);
        return context;
    }

    protected LocalDateTime determineSubmitDate() {
        return LocalDateTime.now();
    }

    protected String determineOrderNumber(Order order) {
        return orderService.createOrderNumber(order);
    }

    protected OrderStatusType getCompletedStatus() {
        return OrderStatusType.SUBMITTED;
    }
}
