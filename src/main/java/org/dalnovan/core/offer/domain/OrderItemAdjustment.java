package org.dalnovan.core.offer.domain;

import org.dalnovan.core.order.domain.OrderItem;

/**
 * An adjustment made to one order item as a whole.
 */
public interface OrderItemAdjustment extends Adjustment {

    OrderItem getOrderItem();

    void setOrderItem(OrderItem orderItem);

    void setOffer(Offer offer);

    /**
     * Sets item, offer and reason together. The value is set separately and stays zero until then.
     */
    void init(OrderItem orderItem, Offer offer, String reason);

    OrderItemAdjustment clone();
}
