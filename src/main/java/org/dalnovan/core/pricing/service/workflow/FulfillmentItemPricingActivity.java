package org.dalnovan.core.pricing.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.currency.util.BroadleafCurrencyUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * Pricing step that prices the fulfillment group items once the offers are applied (after 1000):
 * the item amount of a fulfillment group item is the price of its order item before offers times
 * its quantity; its taxable amount is what is paid for it, the item amount less its share (by
 * quantity) of its order item's adjustments and its share (by the amount left after those) of the
 * order's adjustments. The last item takes what rounding leaves over, so the taxable amounts add up
 * to the items' total after all offers.
 */
@RegisterActivity(value = "fulfillmentItemPricingActivity", activities = {
        @RegisterActivity.Activity(processor = "pricing", priority = 2000)
})
public class FulfillmentItemPricingActivity extends BaseActivity<ProcessContext<Order>> {

    @Override
    public ProcessContext<Order> execute(ProcessContext<Order> context) throws Exception {
        Order order = context.getSeedData();
        Money zero = BroadleafCurrencyUtils.getMoney(BigDecimal.ZERO, order.getCurrency());

        // Insertion order is kept, so the second pass visits items in group and item order, and
        // the last one seen takes the rounding remainder.
        Map<FulfillmentGroupItem, Money> afterItemOffers = new LinkedHashMap<>();
        Money itemsTotal = zero;
        for (FulfillmentGroup fulfillmentGroup : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fulfillmentGroupItem : fulfillmentGroup.getFulfillmentGroupItems()) {
                OrderItem orderItem = fulfillmentGroupItem.getOrderItem();
                Money unitPrice = orderItem == null ? null : orderItem.getAveragePrice();
                // Items without an order item or an average price get no amounts set and take no
                // share of the order adjustments.
                if (unitPrice == null) {
                    continue;
                }
                Money itemAmount = unitPrice.multiply(fulfillmentGroupItem.getQuantity());
                fulfillmentGroupItem.setTotalItemAmount(itemAmount);
                Money itemAdjustments = orderItem.getTotalAdjustmentValue();
                Money paid = itemAmount;
                // The order item's adjustments are split by quantity and rounded half-even. For
                // example, 3.00 on an order item of 3, with 2 in this group, takes off 2.00. An
                // order item quantity of 0 skips the split.
                if (itemAdjustments != null && orderItem.getQuantity() > 0) {
                    paid = paid.subtract(itemAdjustments.multiply(fulfillmentGroupItem.getQuantity())
                            .divide(BigDecimal.valueOf(orderItem.getQuantity()), RoundingMode.HALF_EVEN));
                }
                afterItemOffers.put(fulfillmentGroupItem, paid);
                itemsTotal = itemsTotal.add(paid);
            }
        }

        Money orderAdjustments = order.getOrderAdjustmentsValue() == null ? zero : order.getOrderAdjustmentsValue();
        Money distributed = zero;
        List<FulfillmentGroupItem> items = new ArrayList<>(afterItemOffers.keySet());
        for (int i = 0; i < items.size(); i++) {
            FulfillmentGroupItem fulfillmentGroupItem = items.get(i);
            Money paid = afterItemOffers.get(fulfillmentGroupItem);
            Money share;
            // The last item gets whatever is left, so the shares add up exactly. For example,
            // 10.00 over three equal items gives 3.33, 3.33 and 3.34.
            if (i == items.size() - 1) {
                share = orderAdjustments.subtract(distributed);
            } else if (itemsTotal.getAmount().signum() == 0) {
                share = zero;
            } else {
                // The share follows the amount left after item offers. For example, 10.00 of order
                // adjustments with this item at 30.00 of 100.00 gives 3.00.
                share = orderAdjustments.multiply(paid.getAmount()).divide(itemsTotal.getAmount(), RoundingMode.HALF_EVEN);
            }
            distributed = distributed.add(share);
            fulfillmentGroupItem.setTotalItemTaxableAmount(paid.subtract(share));
        }
        context.setSeedData(order);
        return context;
    }
}
