/*
 * Pairs an order offer with the amount it takes off the order. The combinable and totalitarian
 * answers are read from the offer at each call rather than stored, so later changes to the offer
 * show.
 */
package org.dalnovan.core.offer.service.discount.domain;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;

/**
 * What one order offer takes off an order.
 */
public class PromotableOrderAdjustmentImpl implements PromotableOrderAdjustment {

    private static final long serialVersionUID = 1L;

    protected PromotableOrder promotableOrder;
    protected Offer offer;
    protected Money adjustmentValue;

    public PromotableOrderAdjustmentImpl(PromotableOrder promotableOrder, Offer offer, Money adjustmentValue) {
        this.promotableOrder = promotableOrder;
        this.offer = offer;
        // The value is kept as given. computeAdjustmentValue-style capping and rounding are the
        // caller's job.
        this.adjustmentValue = adjustmentValue;
    }

    @Override
    public PromotableOrder getPromotableOrder() {
        return promotableOrder;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    @Override
    public Money getAdjustmentValue() {
        return adjustmentValue;
    }

    @Override
    public boolean isCombinable() {
        return offer.isCombinableWithOtherOffers();
    }

    @Override
    public boolean isTotalitarian() {
        // BooleanUtils.isTrue counts a null totalitarian flag as false.
        return BooleanUtils.isTrue(offer.isTotalitarianOffer());
    }

    /**
     * Order offers are validated after the item offers have been applied.
     */
    @Override
    public boolean isFinalOffer() {
        return true;
    }
}
