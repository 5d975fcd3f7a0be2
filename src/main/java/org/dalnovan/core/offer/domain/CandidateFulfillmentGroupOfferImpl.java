/*
 * Holds one pairing of an offer with a fulfillment group, plus the discounted charge the group
 * would have under that offer. Its priority is read through from the offer, and clone makes a new
 * candidate that shares the same group, offer and price but has no id.
 */
package org.dalnovan.core.offer.domain;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroup;

/**
 * A fulfillment-group offer considered for a fulfillment group, with the charge it would leave. Held in memory while the offers of an order are worked out.
 */
public class CandidateFulfillmentGroupOfferImpl implements CandidateFulfillmentGroupOffer {

    /**
     * Fixed so that serialized candidates stay readable while the class keeps a compatible shape.
     */
    private static final long serialVersionUID = 1L;

    protected Long id;
    protected FulfillmentGroup fulfillmentGroup;
    protected Offer offer;
    /**
     * The group's charge after this offer, not the amount taken off.
     */
    protected Money discountedPrice;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public FulfillmentGroup getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    @Override
    public void setFulfillmentGroup(final FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    @Override
    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    @Override
    public Money getDiscountedPrice() {
        return discountedPrice;
    }

    @Override
    public void setDiscountedPrice(final Money discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    /**
     * The priority of the offer; 0 without one.
     */
    @Override
    public int getPriority() {
        // A candidate without an offer sorts with priority 0.
        return offer == null ? 0 : offer.getPriority();
    }

    @Override
    public CandidateFulfillmentGroupOfferImpl clone() {
        // Built with the constructor and the setters rather than super.clone, so the id is left
        // null.
        CandidateFulfillmentGroupOfferImpl cloned = new CandidateFulfillmentGroupOfferImpl();
        // The copy refers to the same group, offer and Money objects as the original.
        cloned.setFulfillmentGroup(fulfillmentGroup);
        cloned.setOffer(offer);
        cloned.setDiscountedPrice(discountedPrice);
        return cloned;
    }
}
