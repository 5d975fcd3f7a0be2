/*
 * Plain, non-persistent adjustment on a whole order. The value is the amount one order offer takes
 * off. OfferServiceImpl.collectItemAndOrderAmounts adds the value unchanged, under a null item id,
 * and deleteOrderAdjustments removes the adjustment from its order's list.
 */
package org.dalnovan.core.offer.domain;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;

/**
 * An order-level adjustment: what an order offer takes off the order's subtotal. Like the order's other
 * pricing results it is worked out again by every pricing run and held in memory only.
 */
public class OrderAdjustmentImpl implements OrderAdjustment {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected Order order;
    protected Offer offer;
    protected String reason;
    /**
     * Starts at Money.ZERO, so an adjustment whose value was never set reads as no discount rather
     * than null.
     */
    protected Money value = Money.ZERO;

    /**
     * Sets the order, offer and reason. It leaves id and value alone, so a reused instance keeps
     * its old value unless setValue is called.
     */
    @Override
    public void init(Order order, Offer offer, String reason) {
        this.order = order;
        this.offer = offer;
        this.reason = reason;
    }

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

    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public void setReason(final String reason) {
        this.reason = reason;
    }

    @Override
    public Money getValue() {
        return value;
    }

    @Override
    public void setValue(final Money value) {
        this.value = value;
    }

    /**
     * Copies order, offer, reason and value but not id. Order and offer are shared references, not
     * deep copies.
     */
    @Override
    public OrderAdjustmentImpl clone() {
        OrderAdjustmentImpl cloned = new OrderAdjustmentImpl();
        cloned.init(order, offer, reason);
        cloned.setValue(value);
        return cloned;
    }

    @Override
    public String toString() {
        // Prints only the offer's id, so logging does not walk the whole offer.
        return "OrderAdjustmentImpl{offer=" + (offer == null ? null : offer.getId()) + ", value=" + value + ", reason=" + reason + "}";
    }
}
