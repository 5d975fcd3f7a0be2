package org.dalnovan.core.pricing.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.dto.ApplicableOfferContext;
import org.dalnovan.core.order.domain.Order;

/**
 * Pricing step that applies the item and order offers to the order: the offers that can apply to
 * it (the automatic ones, those of its offer codes and its chosen candidate offers) are gathered
 * and applied, which sets the adjustments of its items and of the order itself. It runs before the
 * fulfillment groups are priced (5000) and their offers applied (6000); the order is saved by the
 * caller of the workflow.
 */
@RegisterActivity(value = "offerActivity", activities = {
        @RegisterActivity.Activity(processor = "pricing", priority = 1000)
})
public class OfferActivity extends BaseActivity<ProcessContext<Order>> {

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    // Runs at 1000, before fulfillment item pricing at 2000, which reads the item and order
    // adjustments set here.
    @Override
    public ProcessContext<Order> execute(ProcessContext<Order> context) throws Exception {
        Order order = context.getSeedData();
        ApplicableOfferContext applicableOffers = offerService.buildOfferListForOrder(order, true);
        // The returned order replaces the local one in the context, so later steps work on the
        // order with offers applied.
        order = offerService.applyAndSaveOffersToOrder(applicableOffers, order, false);
        context.setSeedData(order);
        return context;
    }
}
