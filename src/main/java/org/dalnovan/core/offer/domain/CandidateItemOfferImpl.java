package org.dalnovan.core.offer.domain;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * An item offer considered for an order item, with the unit price it would leave. Held in memory while the offers of an order are worked out.
 */
public class CandidateItemOfferImpl implements CandidateItemOffer {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected OrderItem orderItem;
    protected Offer offer;
    /**
     * Stays null until set. Nothing here derives it from the offer or the item.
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
    public OrderItem getOrderItem() {
        return orderItem;
    }

    @Override
    public void setOrderItem(final OrderItem orderItem) {
        this.orderItem = orderItem;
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
        return offer == null ? 0 : offer.getPriority();
    }

    @Override
    public CandidateItemOfferImpl clone() {
        // Shallow copy: the order item, the offer and the discounted price are shared with the
        // original. The id is not copied and stays null.
        CandidateItemOfferImpl cloned = new CandidateItemOfferImpl();
        cloned.setOrderItem(orderItem);
        cloned.setOffer(offer);
        cloned.setDiscountedPrice(discountedPrice);
        return cloned;
    }
}
