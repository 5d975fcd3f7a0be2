package org.dalnovan.core.pricing.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;

import java.math.BigDecimal;

import org.dalnovan.common.currency.util.BroadleafCurrencyUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;

/**
 * Pricing step that sums the order up once its items, offers and fulfillment groups are priced
 * (after the fulfillment-group offers, 6000): the subtotal is the sum of the items' prices before
 * offers; the fulfillment charges are the groups' charges after their offers (each group's total
 * is worked out again with its charge); the total is the subtotal, less the adjustments of the
 * items and of the order, plus the fulfillment charges and the extra charges of the groups.
 */
@RegisterActivity(value = "totalActivity", activities = {
        @RegisterActivity.Activity(processor = "pricing", priority = 7000)
})
public class TotalActivity extends BaseActivity<ProcessContext<Order>> {

    @Override
    public ProcessContext<Order> execute(ProcessContext<Order> context) throws Exception {
        Order order = context.getSeedData();
        Money subTotal = order.calculateSubTotal();
        order.setSubTotal(subTotal);

        Money fulfillmentCharges = BroadleafCurrencyUtils.getMoney(BigDecimal.ZERO, order.getCurrency());
        for (FulfillmentGroup fulfillmentGroup : order.getFulfillmentGroups()) {
            // Null entries in the group list are skipped.
            if (fulfillmentGroup == null) {
                continue;
            }
            // A group without a fulfillment price adds nothing to the charges, but its total is
            // still worked out.
            if (fulfillmentGroup.getFulfillmentPrice() != null) {
                fulfillmentCharges = fulfillmentCharges.add(fulfillmentGroup.getFulfillmentPrice());
            }
            fulfillmentGroup.calculateTotal();
        }
        order.setTotalFulfillmentCharges(fulfillmentCharges);

        // A subtotal of 100.00 with adjustments of 15.00 and charges of 5.00 gives 90.00; an extra
        // charge of 2.00 makes it 92.00.
        Money total = subTotal.subtract(order.getTotalAdjustmentsValue()).add(fulfillmentCharges);
        // A null extra charge adds nothing.
        if (order.getTotalDiscriminatePrice() != null) {
            total = total.add(order.getTotalDiscriminatePrice());
        }
        order.setTotal(total);
        context.setSeedData(order);
        return context;
    }
}
