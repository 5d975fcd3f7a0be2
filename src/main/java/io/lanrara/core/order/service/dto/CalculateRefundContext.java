/*
 * Carries the inputs for a refund calculation: the order, several charge and fee amounts, imputed
 * fees under Long keys with their total, and a last-claim flag. Money fields default to Money.ZERO
 * so that unset amounts read as zero. Values are set either through the chained with-methods,
 * which return this, or through plain setters.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;

public class CalculateRefundContext implements Serializable {

    protected Order order;

    protected Money subtractedAmount = Money.ZERO;

    protected Money alreadyChargedFulfillmentFee = Money.ZERO;

    protected Money refundFulfillmentCharge = Money.ZERO;

    protected Money totalImputedFee = Money.ZERO;

    /**
     * totalImputedFee is kept equal to the sum of this map only when the map is set through
     * withImputedFees.
     */
    protected Map<Long, Money> imputedFees = new HashMap<>();

    /**
     * Defaults to false until withLastClaim or setLastClaim sets it.
     */
    protected boolean lastClaim;

    public CalculateRefundContext withOrder(Order order) {
        this.order = order;
        return this;
    }

    public CalculateRefundContext withSubtractedAmount(Money subtractedAmount) {
        this.subtractedAmount = subtractedAmount;
        return this;
    }

    public CalculateRefundContext withAlreadyChargedFulfillmentFee(Money alreadyChargedFulfillmentFee) {
        this.alreadyChargedFulfillmentFee = alreadyChargedFulfillmentFee;
        return this;
    }

    public CalculateRefundContext withLastClaim(boolean lastClaim) {
        this.lastClaim = lastClaim;
        return this;
    }

    public CalculateRefundContext withRefundFulfillmentCharge(Money refundFulfillmentCharge) {
        this.refundFulfillmentCharge = refundFulfillmentCharge;
        return this;
    }

    /**
     * Sums the map's values into totalImputedFee; for example, values of 500 and 300 give 800. A
     * null or empty map leaves the previous total in place.
     */
    public CalculateRefundContext withImputedFees(Map<Long, Money> imputedFees) {
        this.imputedFees = imputedFees;
        if (MapUtils.isNotEmpty(imputedFees)) {
            Money imputedFee = new Money();
            for (Money money : imputedFees.values()) {
                imputedFee = imputedFee.add(money);
            }
            totalImputedFee = imputedFee;
        }
        return this;
    }

    public Order getOrder() {
        return order;
    }

    public Money getSubtractedAmount() {
        return subtractedAmount;
    }

    public Money getAlreadyChargedFulfillmentFee() {
        return alreadyChargedFulfillmentFee;
    }

    public Money getRefundFulfillmentCharge() {
        return refundFulfillmentCharge;
    }

    public Money getTotalImputedFee() {
        return totalImputedFee;
    }

    public Map<Long, Money> getImputedFees() {
        return imputedFees;
    }

    public boolean isLastClaim() {
        return lastClaim;
    }
    public void setOrder(final Order order) {
        this.order = order;
    }
    public void setSubtractedAmount(final Money subtractedAmount) {
        this.subtractedAmount = subtractedAmount;
    }
    public void setAlreadyChargedFulfillmentFee(final Money alreadyChargedFulfillmentFee) {
        this.alreadyChargedFulfillmentFee = alreadyChargedFulfillmentFee;
    }
    public void setRefundFulfillmentCharge(final Money refundFulfillmentCharge) {
        this.refundFulfillmentCharge = refundFulfillmentCharge;
    }
    /**
     * Replaces the map without recomputing totalImputedFee.
     */
    public void setImputedFees(final Map<Long, Money> imputedFees) {
        this.imputedFees = imputedFees;
    }
    public void setLastClaim(final boolean lastClaim) {
        this.lastClaim = lastClaim;
    }

}
