/*
 * Holds one item offer under consideration: its promotable order, the offer, the items it targets
 * in the order they were added, and the savings estimated for them. Rounding comes from the base
 * class defaults. Savings start at zero in the order's currency, and callers replace them through
 * setPotentialSavings.
 */
package org.dalnovan.core.offer.service.discount.domain;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;

/**
 * An item offer considered for the items of an order.
 */
public class PromotableCandidateItemOfferImpl extends AbstractPromotionRounding implements PromotableCandidateItemOffer {

    private static final long serialVersionUID = 1L;

    protected PromotableOrder promotableOrder;
    protected Offer offer;
    /**
     * The live list is returned by getTargetItems, so a caller's changes show here. addTargetItem
     * does not check for duplicates.
     */
    protected List<PromotableOrderItem> targetItems = new ArrayList<>();
    protected Money potentialSavings;

    public PromotableCandidateItemOfferImpl(PromotableOrder promotableOrder, Offer offer) {
        this.promotableOrder = promotableOrder;
        this.offer = offer;
        // getCurrency reads promotableOrder, which must already be assigned. With a null order the
        // zero is in the default currency.
        this.potentialSavings = PromotableOfferUtility.zero(getCurrency());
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
    public BroadleafCurrency getCurrency() {
        return promotableOrder == null ? null : promotableOrder.getOrderCurrency();
    }

    @Override
    public List<PromotableOrderItem> getTargetItems() {
        return targetItems;
    }

    @Override
    public void addTargetItem(PromotableOrderItem item) {
        targetItems.add(item);
    }

    @Override
    public Money getPotentialSavings() {
        return potentialSavings;
    }

    @Override
    public void setPotentialSavings(Money potentialSavings) {
        this.potentialSavings = potentialSavings;
    }
}
