/*
 * Pairs an offer with an order and the discounted price it would produce, exposing a priority and
 * a clone that returns the same interface type.
 */
package org.dalnovan.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;

public interface CandidateOrderOffer extends Serializable {

    Money getDiscountedPrice();

    void setDiscountedPrice(Money discountedPrice);

    Long getId();

    void setId(Long id);

    Order getOrder();

    void setOrder(Order order);

    void setOffer(Offer offer);

    Offer getOffer();

    int getPriority();

    CandidateOrderOffer clone();

}
