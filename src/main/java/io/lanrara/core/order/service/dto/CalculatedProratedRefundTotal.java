/*
 * Splits a requested refund total across order items and then across the payment types that paid
 * for each item. A ProratedRate gives each item's share of the item subtotal.
 * addOriginProratedPayment applies that share to the requested total, then applies each payment
 * item's own rate and truncates the result. Each truncated amount is stored in a per-item result
 * and also added to a running refund total and to a per-payment-type total. Shipping cost is kept
 * both in the running total and in its own field, so reCalculateRefundTotal can rebuild the total
 * from the results plus shipping.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.dto.ModifierValueDTO;

import java.io.Serializable;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;

public class CalculatedProratedRefundTotal implements Serializable {

    /**
     * The full amount to be refunded before it is split, and the base that every item share is
     * applied to.
     */
    protected Money requestedRefundTotal;
    protected ProratedRate proratedRate;
    /**
     * Per-item results keyed by fulfillment group item id, with the payments collected for that
     * item.
     */
    protected Map<Long, ProratedResult> results = new HashMap<>();

    /**
     * The sum of every truncated payment amount plus any added shipping, so it can be smaller than
     * the requested total.
     */
    protected Money calculatedRefundTotal = new Money();
    protected Money addedShippingCost = new Money();
    /**
     * Refund totals keyed by payment type string, merged across all items.
     */
    protected Map<String, Money> totalTypedRefundAmounts = new HashMap<>();

    protected Map<Long, ProratedPaymentDTO> originProratedPayments = new HashMap<>();

    /**
     * The rate should already hold every item amount before payments are added, because item rates
     * are cached on first read.
     */
    public CalculatedProratedRefundTotal(Money requestedRefundTotal, ProratedRate proratedRate) {
        this.requestedRefundTotal = requestedRefundTotal;
        this.proratedRate = proratedRate;
    }

    public void addOriginProratedPayment(ProratedPaymentDTO proratedPaymentDTO) {
        // A second call for the same item id replaces the stored payment DTO. Its new payments are
        // appended to the existing result for that id, so they are counted twice in the totals.
        this.originProratedPayments.put(proratedPaymentDTO.getFulfillmentGroupItemId(), proratedPaymentDTO);
        // An item unknown to the rate gets a rate of 0, so its payments are still recorded but as
        // zero amounts.
        final Double itemRate = proratedRate.getRate(proratedPaymentDTO.getFulfillmentGroupItemId());
        // With item amounts of 3000 and 1000, the subtotal is 4000 and the first item's share is
        // three quarters of it, so its refund amount is three quarters of the requested total.
        final Money refundItemAmount = requestedRefundTotal.rate(itemRate);
        for(Map.Entry<String, ProratedPaymentItemDTO> entry : proratedPaymentDTO.getPayments().entrySet()) {
            final ProratedPaymentItemDTO paymentItem = entry.getValue();
            final Double paymentItemRate = paymentItem.getRate();
            // Truncating each payment part separately means the parts can add up to slightly less
            // than the item's share.
            final Money refundPaymentItemAmount = refundItemAmount.rate(paymentItemRate).getTruncatedAmount();
            final ProratedResultPayment prp = new ProratedResultPayment(paymentItem.getPaymentType(), refundPaymentItemAmount);
            this.addProratedResultPayment(proratedPaymentDTO.getFulfillmentGroupItemId(), prp);
        }
    }

    /**
     * Creates the per-item result on first use, then updates both running totals with the same
     * amount.
     */
    private void addProratedResultPayment(Long fulfillmentGroupItemId, ProratedResultPayment prp) {
        if(this.results.containsKey(fulfillmentGroupItemId)) {
            results.get(fulfillmentGroupItemId).addPayment(prp);
        }
        else {
            ProratedResult result = new ProratedResult(fulfillmentGroupItemId);
            result.addPayment(prp);
            this.results.put(fulfillmentGroupItemId,  result);
        }

        this.calculatedRefundTotal = calculatedRefundTotal.add(prp.getAmount());

        final String type = prp.getPaymentType().getType();
        // Payments of the same type from different items add into one entry.
        if(totalTypedRefundAmounts.containsKey(type)) {
            totalTypedRefundAmounts.put(type, totalTypedRefundAmounts.get(type).add(prp.getAmount()));
        }
        else {
            totalTypedRefundAmounts.put(type, prp.getAmount());
        }
    }

    /**
     * Resets the results, the typed totals, the running total and the rate. The added shipping
     * cost and the origin payments are kept.
     */
    public void clear() {
        this.totalTypedRefundAmounts.clear();
        this.calculatedRefundTotal = new Money();
        this.proratedRate = null;
        this.results.clear();
    }

    public void addShippingCostToRefundTotal(Money shippingCost) {
        // Shipping is kept separately as well, so reCalculateRefundTotal can add it back after
        // rebuilding from the results.
        this.addedShippingCost = addedShippingCost.add(shippingCost);
        this.calculatedRefundTotal = calculatedRefundTotal.add(shippingCost);
    }

    public void modifyProratedResults(String type, ModifierValueDTO modifier) {
        if(MapUtils.isNotEmpty(getResults())) {
            for(Map.Entry<Long, ProratedResult> result : getResults().entrySet()) {
                for(ProratedResultPayment payment : result.getValue().getPayments()) {

                }
            }
        }
    }

    public void reCalculateRefundTotal() {
        // Starts from shipping alone and adds each result's total, replacing whatever the running
        // total held before.
        this.calculatedRefundTotal = new Money().add(addedShippingCost);
        for(ProratedResult proratedResult : getResults().values()) {
            this.calculatedRefundTotal = calculatedRefundTotal.add(proratedResult.getTotalAmount());
        }
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    /**
     * Collects item amounts and their sum, and from these gives each item's share of that sum.
     */
    public static class ProratedRate {

        protected Money itemSubTotal = new Money();
        protected Map<Long, Money> itemAmounts = new HashMap<>();
        protected Map<Long, ProratedRateItem> proratedRateItems = new HashMap<>();

        /**
         * Each call adds to the subtotal, even for a repeated id whose rate item is replaced.
         */
        public void addProratedItemAmount(Long fulfillmentGroupItemId, Money itemAmount) {
            this.proratedRateItems.put(fulfillmentGroupItemId, new ProratedRateItem(fulfillmentGroupItemId, itemAmount));
            this.itemSubTotal = this.itemSubTotal.add(itemAmount);
        }

        public Double getRate(Long fulfillmentGroupItemId) {
            // Returns 0 for an id that was never added, rather than failing.
            final Double rate = proratedRateItems.containsKey(fulfillmentGroupItemId)
                    ? proratedRateItems.get(fulfillmentGroupItemId).getRate(itemSubTotal)
                    : Double.valueOf(0D);
            return rate;
        }

        public Money getItemSubTotal() {
            return itemSubTotal;
        }

        public Map<Long, Money> getItemAmounts() {
            return itemAmounts;
        }

        public Map<Long, ProratedRateItem> getProratedRateItems() {
            return proratedRateItems;
        }
    }

    public static class ProratedRateItem {
        protected Long fulfillmentGroupItemId;
        protected Money itemAmount;
        protected Double rate;

        public ProratedRateItem(Long fulfillmentGroupItemId, Money itemTotal) {
            this.fulfillmentGroupItemId = fulfillmentGroupItemId;
            this.itemAmount = itemTotal;
        }

        public Double getRate(Money itemSubTotal) {
            // The first call computes the rate and caches it, and later calls ignore their
            // argument. An item whose rate is read before all items are added keeps a rate based
            // on the smaller subtotal. The rate uses 19 digits of precision and rounds up.
            if(rate == null) rate = itemAmount.getPercentage(itemSubTotal, 19, RoundingMode.CEILING);
            return rate;
        }
    }

    public Money getRequestedRefundTotal() {
        return requestedRefundTotal;
    }

    public ProratedRate getProratedRate() {
        return proratedRate;
    }

    public Map<Long, ProratedResult> getResults() {
        return results;
    }

    public Money getCalculatedRefundTotal() {
        return calculatedRefundTotal;
    }

    public Money getAddedShippingCost() {
        return addedShippingCost;
    }

    public Map<String, Money> getTotalTypedRefundAmounts() {
        return totalTypedRefundAmounts;
    }

    public Map<Long, ProratedPaymentDTO> getOriginProratedPayments() {
        return originProratedPayments;
    }
}
