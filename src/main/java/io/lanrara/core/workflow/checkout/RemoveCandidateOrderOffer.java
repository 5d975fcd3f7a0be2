/*
 * Checkout step registered at priority 1200 that passes the seed's order to the order service's
 * removeUselessCandidateOrderOffers and returns the context. The seed's order reference is not
 * replaced.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.workflow.RegisterActivity;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;

@RegisterActivity(value = "removeCandidateOrderOfferActivity", activities = {
        @RegisterActivity.Activity(processor = "checkout", priority = 1200)
})
public class RemoveCandidateOrderOffer extends BaseActivity<ProcessContext<CheckoutSeed>> {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        Order order = context.getSeedData().getOrder();
        orderService.removeUselessCandidateOrderOffers(order);
        return context;
    }
}
