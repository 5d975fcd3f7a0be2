/*
 * Checkout workflow step, registered for the checkout processor at priority 8000, that asks the
 * order service to calculate the reward amount for the seed's order. Any exception from that call
 * is logged as a warning and swallowed, so a failed reward calculation never stops the checkout
 * chain.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.workflow.RegisterActivity;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterActivity(value = "calculateRewardAmountActivity", activities = {
        @RegisterActivity.Activity(processor = "checkout", priority = 8000)
})
public class CalculateRewardAmountActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    private static final Logger log = LoggerFactory.getLogger(CalculateRewardAmountActivity.class);

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        try {
            Order order = context.getSeedData().getOrder();
            // The seed's order is not reassigned after this call, unlike CommitTaxActivity, which
            // stores the order the service returns.
            orderService.calculateRewardAmount(order);
        } catch (Exception e) {
            log.warn("Adjust Reward Amount Fail. Nothing to do");
        }
        return context;
    }
}
