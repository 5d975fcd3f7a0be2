/*
 * Hands the order to the shipping offer service for review in both pricing flows, then puts the
 * same order back into the context.
 */
package io.lanrara.core.workflow.pricing;

import io.lanrara.common.workflow.RegisterActivity;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.offer.service.ShippingOfferService;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(value = "shippingOfferActivity", activities = {
        @RegisterActivity.Activity(processor = "pricing", priority = 6000),
        @RegisterActivity.Activity(processor = "exchangeOrderPricing", priority = 5000)
})
public class ShippingOfferActivity extends BaseActivity<ProcessContext<Order>> {
    @Resource(name = "blShippingOfferService")
    private ShippingOfferService shippingOfferService;

    @Override
    public ProcessContext<Order> execute(ProcessContext<Order> context) throws Exception {
        Order order = context.getSeedData();

        // Any changes come from the service acting on this order object; the activity itself sets
        // no fields.
        shippingOfferService.reviewOffers(order);

        context.setSeedData(order);

        return context;
    }
}
