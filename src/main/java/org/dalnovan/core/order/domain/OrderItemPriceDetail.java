package org.dalnovan.core.order.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;

/**
 * A part of an order item's quantity that is priced the same way, with the offer adjustments
 * applied to it.
 */
public interface OrderItemPriceDetail extends Serializable {

    Long getId();

    void setId(Long id);

    OrderItem getOrderItem();

    void setOrderItem(OrderItem orderItem);

    /**
     * How many of the item's units this detail prices.
     */
    int getQuantity();

    void setQuantity(int quantity);

    /**
     * Values are per unit; null values count as nothing.
     */
    List<OrderItemPriceDetailAdjustment> getOrderItemPriceDetailAdjustments();

    void setOrderItemPriceDetailAdjustments(List<OrderItemPriceDetailAdjustment> adjustments);

    /**
     * The sum of the adjustments for one unit.
     */
    Money getAdjustmentValue();

    /**
     * The adjustments for one unit times the quantity.
     */
    Money getTotalAdjustmentValue();
}
