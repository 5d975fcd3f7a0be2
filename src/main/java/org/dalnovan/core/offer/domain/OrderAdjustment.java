/*
 * An adjustment tied to an order; init sets order, offer and reason together.
 */
package org.dalnovan.core.offer.domain;

import org.dalnovan.core.order.domain.Order;

public interface OrderAdjustment extends Adjustment {

    Order getOrder();

    void init(Order order, Offer offer, String reason);

    void setOrder(Order order);

    OrderAdjustment clone();
}
