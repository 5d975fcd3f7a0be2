package org.dalnovan.core.offer.service.discount.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * An order item while the offers of its order are worked out.
 */
public interface PromotableOrderItem extends Serializable {

    PromotableOrder getPromotableOrder();

    OrderItem getOrderItem();

    Long getOrderItemId();

    int getQuantity();

    /**
     * The unit price that offers start from: the sale price when the offer may apply to it and
     * the item has one, otherwise the retail price.
     */
    Money getPriceBeforeAdjustments(boolean allowSalesPrice);

    /**
     * What the item offers applied so far take off one unit.
     */
    Money getCurrentUnitAdjustment();

    /**
     * Adds to what getCurrentUnitAdjustment returns, so each later offer starts from a lower unit
     * price.
     */
    void addUnitAdjustment(Money value);
}
