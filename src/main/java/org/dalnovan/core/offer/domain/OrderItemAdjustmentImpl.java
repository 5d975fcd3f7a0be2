/*
 * Plain, non-persistent adjustment on a whole order item, recording the per-unit amount an item
 * offer takes off. init binds it to its item, offer and reason. clone makes a copy without the id.
 */
package org.dalnovan.core.offer.domain;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * An order-item adjustment: what an item offer takes off one unit of the item. Like the order's other
 * pricing results it is worked out again by every pricing run and held in memory only.
 */
public class OrderItemAdjustmentImpl implements OrderItemAdjustment {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected OrderItem orderItem;
    protected Offer offer;
    protected String reason;
    /**
     * Defaults to Money.ZERO until setValue is called, so reading it never returns null unless
     * null is set explicitly.
     */
    protected Money value = Money.ZERO;

    /**
     * Does not touch id or value. Callers set the value separately, as clone does.
     */
    @Override
    public void init(OrderItem orderItem, Offer offer, String reason) {
        this.orderItem = orderItem;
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
     * The copy shares the same OrderItem and Offer instances, has the same value, and has a null
     * id.
     */
    @Override
    public OrderItemAdjustmentImpl clone() {
        OrderItemAdjustmentImpl cloned = new OrderItemAdjustmentImpl();
        cloned.init(orderItem, offer, reason);
        cloned.setValue(value);
        return cloned;
    }

    @Override
    public String toString() {
        // Only the offer id is printed; a null offer prints as null.
        return "OrderItemAdjustmentImpl{offer=" + (offer == null ? null : offer.getId()) + ", value=" + value + ", reason=" + reason + "}";
    }
}
