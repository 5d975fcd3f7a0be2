/*
 * Checkout step that commits tax for the order through the tax service unless the order has tax
 * override set. It then stores the order returned by the service back on the seed, so later
 * activities work with that instance.
 */
package io.lanrara.core.workflow.checkout;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.TaxService;

public class CommitTaxActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    @Resource(name = "blTaxService")
    protected TaxService taxService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        Order order = context.getSeedData().getOrder();
        if (!order.isTaxOverride()) {
            order = taxService.commitTaxForOrder(order);
            context.getSeedData().setOrder(order);
        }
        return context;
    }
}
