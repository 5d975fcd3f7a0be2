/*
 * Wraps an order item together with its promotable order and a running per-unit adjustment total.
 * The id, quantity and prices are read straight from the item at each call.
 */
package org.dalnovan.core.offer.service.discount.domain;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * The promotable form of an order item. It keeps what the item offers applied so far take off
 * one unit, so that each further offer starts from the price the previous ones left.
 */
public class PromotableOrderItemImpl implements PromotableOrderItem {

    private static final long serialVersionUID = 1L;

    protected PromotableOrder promotableOrder;
    protected OrderItem orderItem;
    protected Money currentUnitAdjustment;

    public PromotableOrderItemImpl(OrderItem orderItem, PromotableOrder promotableOrder) {
        this.orderItem = orderItem;
        this.promotableOrder = promotableOrder;
        // Starting at zero in the order's currency gives the first addUnitAdjustment a Money to
        // add to. A null promotable order gives a zero in the default currency.
        this.currentUnitAdjustment = PromotableOfferUtility.zero(promotableOrder == null ? null : promotableOrder.getOrderCurrency());
    }

    @Override
    public PromotableOrder getPromotableOrder() {
        return promotableOrder;
    }

    @Override
    public OrderItem getOrderItem() {
        return orderItem;
    }

    @Override
    public Long getOrderItemId() {
        return orderItem.getId();
    }

    @Override
    public int getQuantity() {
        return orderItem.getQuantity();
    }

    @Override
    public Money getPriceBeforeAdjustments(boolean allowSalesPrice) {
        Money salePrice = orderItem.getSalePrice();
        // Example: with sale 8 and retail 10, true gives 8 and false gives 10. With no retail
        // price the sale price is returned even when it is not allowed. When both are missing the
        // result is null.
        if (allowSalesPrice && salePrice != null) {
            return salePrice;
        }
        Money retailPrice = orderItem.getRetailPrice();
        return retailPrice != null ? retailPrice : salePrice;
    }

    @Override
    public Money getCurrentUnitAdjustment() {
        return currentUnitAdjustment;
    }

    @Override
    public void addUnitAdjustment(Money value) {
        if (value != null) {
            // A null value is ignored. Example: adding 1.50 and then 0.75 leaves 2.25 taken off
            // each unit.
            currentUnitAdjustment = currentUnitAdjustment.add(value);
        }
    }
}
