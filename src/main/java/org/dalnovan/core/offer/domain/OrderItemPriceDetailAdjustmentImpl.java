/*
 * Plain, non-persistent adjustment on one price detail of an order item, holding the per-unit
 * amount for that detail's units. OfferServiceImpl.collectItemAndOrderAmounts multiplies the value
 * by the detail's quantity. It also keeps the offer's name, copied when init is called.
 */
package org.dalnovan.core.offer.domain;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;

/**
 * A price-detail adjustment: what an item offer takes off one unit of the units of a price detail. Like the order's other
 * pricing results it is worked out again by every pricing run and held in memory only.
 */
public class OrderItemPriceDetailAdjustmentImpl implements OrderItemPriceDetailAdjustment {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected OrderItemPriceDetail orderItemPriceDetail;
    protected Offer offer;
    protected String reason;
    /**
     * A per-unit amount with a default of Money.ZERO. For example, 2.50 on a detail of 3 units
     * counts as 7.50 for the offer.
     */
    protected Money value = Money.ZERO;
    /**
     * A copy of the offer's name taken in init. Later calls to setOffer do not update it; only
     * setOfferName does.
     */
    protected String offerName;

    @Override
    public void init(OrderItemPriceDetail orderItemPriceDetail, Offer offer, String reason) {
        this.orderItemPriceDetail = orderItemPriceDetail;
        this.offer = offer;
        this.reason = reason;
        // A null offer leaves the name null instead of failing.
        this.offerName = offer == null ? null : offer.getName();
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
    public OrderItemPriceDetail getOrderItemPriceDetail() {
        return orderItemPriceDetail;
    }

    @Override
    public void setOrderItemPriceDetail(final OrderItemPriceDetail orderItemPriceDetail) {
        this.orderItemPriceDetail = orderItemPriceDetail;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    @Override
    public String getOfferName() {
        return offerName;
    }

    @Override
    public void setOfferName(final String offerName) {
        this.offerName = offerName;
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
     * init is called on the copy, so the copy's offerName is taken again from the offer. A name
     * set through setOfferName is replaced by offer.getName(), or by null when there is no offer.
     * The id is not copied.
     */
    @Override
    public OrderItemPriceDetailAdjustmentImpl clone() {
        OrderItemPriceDetailAdjustmentImpl cloned = new OrderItemPriceDetailAdjustmentImpl();
        cloned.init(orderItemPriceDetail, offer, reason);
        cloned.setValue(value);
        return cloned;
    }

    @Override
    public String toString() {
        return "OrderItemPriceDetailAdjustmentImpl{offer=" + (offer == null ? null : offer.getId()) + ", value=" + value + ", reason=" + reason + "}";
    }
}
