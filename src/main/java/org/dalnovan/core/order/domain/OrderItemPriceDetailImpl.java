/*
 * Holds a share of an order item's quantity and the offer adjustments that apply to each unit of
 * that share, as plain objects with no persistence mapping. getAdjustmentValue sums the per-unit
 * adjustment values. getTotalAdjustmentValue scales that sum by the share's quantity, and
 * OrderItemImpl adds those totals across the item's details when it finalizes its price.
 */
package org.dalnovan.core.order.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;

/**
 * A price detail of an order item. Price details are worked out again by every pricing run and
 * kept with the item in memory only, so this is no entity.
 */
public class OrderItemPriceDetailImpl implements OrderItemPriceDetail {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected OrderItem orderItem;
    protected int quantity;
    protected List<OrderItemPriceDetailAdjustment> orderItemPriceDetailAdjustments = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public OrderItem getOrderItem() {
        return orderItem;
    }

    @Override
    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public List<OrderItemPriceDetailAdjustment> getOrderItemPriceDetailAdjustments() {
        return orderItemPriceDetailAdjustments;
    }

    @Override
    public void setOrderItemPriceDetailAdjustments(List<OrderItemPriceDetailAdjustment> adjustments) {
        this.orderItemPriceDetailAdjustments = adjustments;
    }

    @Override
    public Money getAdjustmentValue() {
        // Starts from a zero Money made without a currency and skips adjustments whose value is
        // null, so a detail with no adjustments gives zero. Example: adjustments of 5 and 2 give 7
        // per unit.
        Money value = new Money(BigDecimal.ZERO);
        for (OrderItemPriceDetailAdjustment adjustment : orderItemPriceDetailAdjustments) {
            if (adjustment.getValue() != null) {
                value = value.add(adjustment.getValue());
            }
        }
        return value;
    }

    @Override
    public Money getTotalAdjustmentValue() {
        // The per-unit sum covers one unit, so it is multiplied by this detail's quantity.
        // Example: 7 per unit over 3 units gives 21.
        return getAdjustmentValue().multiply(quantity);
    }
}
