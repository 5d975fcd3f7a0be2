/*
 * Stores the order's computed subtotal and then finalizes item prices, in the exchange-order
 * pricing flow.
 */
package io.lanrara.core.workflow.pricing;

import io.lanrara.common.workflow.RegisterActivity;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(value = "calculateSubTotalActivity", activities = {
        @RegisterActivity.Activity(processor = "exchangeOrderPricing", priority = 4000)
})
public class CalculateSubTotalActivity extends BaseActivity<ProcessContext<Order>> {

    @Override
    public ProcessContext<Order> execute(ProcessContext<Order> context) throws Exception {
        Order order = context.getSeedData();
        // The subtotal is set before item prices are finalized.
        order.setSubTotal(order.calculateSubTotal());
        order.finalizeItemPrices();
        context.setSeedData(order);
        return context;
    }
}
