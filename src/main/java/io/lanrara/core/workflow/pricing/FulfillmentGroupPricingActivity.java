/*
 * Prices each fulfillment group of the order and writes two totals onto it: fulfillment charges
 * and discriminate prices. A group without a shipping override is repriced by the fulfillment
 * pricing service. Every non-null group then goes through the extension manager's handlers, which
 * may adjust the price further. Only after that are the group's prices added to the running
 * totals.
 */
package io.lanrara.core.workflow.pricing;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.pricing.extension.FulfillmentPricingExtensionManager;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.dalnovan.common.currency.util.BroadleafCurrencyUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.FulfillmentPricingService;

@RegisterActivity(value = "fulfillmentGroupPricingActivity", activities = {
        @RegisterActivity.Activity(processor = "pricing", priority = 5000),
        @RegisterActivity.Activity(processor = "exchangeOrderPricing", priority = 3000)
})
public class FulfillmentGroupPricingActivity extends BaseActivity<ProcessContext<Order>> {
    @Resource(name = "blFulfillmentPricingService")
    private FulfillmentPricingService fulfillmentPricingService;
    @Resource(name = "rcmFulfillmentPricingExtensionManager")
    protected FulfillmentPricingExtensionManager extensionManager;

    @Override
    public ProcessContext<Order> execute(ProcessContext<Order> context) throws Exception {
        Order order = context.getSeedData();
        // Both totals start at zero in the order's currency, so an order with no groups ends up
        // with zero totals rather than null.
        Money totalFulfillmentCharges = BroadleafCurrencyUtils.getMoney(BigDecimal.ZERO, order.getCurrency());
        Money totalDiscriminatePrices = BroadleafCurrencyUtils.getMoney(BigDecimal.ZERO, order.getCurrency());
        for (FulfillmentGroup fulfillmentGroup : order.getFulfillmentGroups()) {
            // Null entries in the group list are skipped and add nothing to either total.
            if (fulfillmentGroup == null) {
                continue;
            }

            // A group whose shipping is overridden keeps the price already set on it, and the
            // pricing service is not called for it.
            if (!fulfillmentGroup.getShippingOverride()) {
                fulfillmentGroup = fulfillmentPricingService.calculateCostForFulfillmentGroup(fulfillmentGroup);
            }
            
            // Handlers run after base pricing, and also for overridden groups, so any change they
            // make to the price is what gets summed.
            extensionManager.getProxy().reCalculateFulfillmentPrice(fulfillmentGroup);
            
            // A null price adds nothing. Example: groups priced 5.00 and null give a total of
            // 5.00.
            if (fulfillmentGroup.getFulfillmentPrice() != null) {
                totalFulfillmentCharges = totalFulfillmentCharges.add(fulfillmentGroup.getFulfillmentPrice());
            }
            if (fulfillmentGroup.getDiscriminatePrice() != null) {
                totalDiscriminatePrices = totalDiscriminatePrices.add(fulfillmentGroup.getDiscriminatePrice());
            }
        }
        order.setTotalFulfillmentCharges(totalFulfillmentCharges);
        order.setTotalDiscriminatePrice(totalDiscriminatePrices);

        context.setSeedData(order);

        return context;
    }
}
