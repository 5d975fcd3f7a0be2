/*
 * Records which order items earn the largest adjustment amount for one customer offer. The
 * constructor starts the list with a single item. addOrUpdateBetterItem then folds in other DTOs
 * for the same customer offer: a larger amount replaces the items, and an equal amount adds them
 * to the list.
 */
package org.dalnovan.core.offer.service;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.money.Money;

public class CheckBetterOfferDTO implements Serializable {
    protected Long customerOfferId;
    protected List<Long> orderItemIds;
    protected Money adjustAmount;

    public CheckBetterOfferDTO(Long customerOfferId, Long orderItemId, Money adjustAmount) {
        this.customerOfferId = customerOfferId;
        this.orderItemIds = new ArrayList<>();
        this.orderItemIds.add(orderItemId);
        this.adjustAmount = adjustAmount;
    }

    /**
     * A different customer offer id leaves this unchanged. For example, this 5.00 [1] with other
     * 7.00 [2] becomes 7.00 [2], reusing the other's list object. With other 5.00 [1, 2] it
     * becomes [1, 2], and a smaller amount changes nothing. A null customer offer id on this
     * throws.
     */
    public CheckBetterOfferDTO addOrUpdateBetterItem(CheckBetterOfferDTO other) {
        if (this.getCustomerOfferId().equals(other.getCustomerOfferId())) {
            if (this.getAdjustAmount().lessThan(other.getAdjustAmount())) {
                this.orderItemIds = other.orderItemIds;
                this.adjustAmount = other.getAdjustAmount();
            } else if (this.getAdjustAmount().equals(other.getAdjustAmount())) {
                for (Long orderItemId : other.getOrderItemIds()) {
                    if (!this.orderItemIds.contains(orderItemId)) {
                        this.orderItemIds.add(orderItemId);
                    }
                }
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("customerOfferId", customerOfferId)
                .add("orderItemIds", orderItemIds)
                .add("adjustAmount", adjustAmount)
                .toString();
    }

    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    public List<Long> getOrderItemIds() {
        return orderItemIds;
    }

    public Money getAdjustAmount() {
        return adjustAmount;
    }
}
