package org.dalnovan.core.offer.domain;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;

/**
 * An order offer considered for an order, with the order subtotal it would leave. Held in memory while the offers of an order are worked out.
 */
public class CandidateOrderOfferImpl implements CandidateOrderOffer {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected Order order;
    protected Offer offer;
    /**
     * Stays null until set. Nothing here derives it from the offer or the order.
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
    public Order getOrder() {
        return order;
    }

    @Override
    public void setOrder(final Order order) {
        this.order = order;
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
    public CandidateOrderOfferImpl clone() {
        // Shallow copy: the order, the offer and the discounted price are shared with the
        // original. The id is not copied and stays null.
        CandidateOrderOfferImpl cloned = new CandidateOrderOfferImpl();
        cloned.setOrder(order);
        cloned.setOffer(offer);
        cloned.setDiscountedPrice(discountedPrice);
        return cloned;
    }
}
