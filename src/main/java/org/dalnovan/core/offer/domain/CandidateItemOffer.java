package org.dalnovan.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * An item offer being considered for one order item, with the price the item would have with it.
 */
public interface CandidateItemOffer extends Serializable {

    Long getId();

    void setId(Long id);

    OrderItem getOrderItem();

    void setOrderItem(OrderItem orderItem);

    Offer getOffer();

    void setOffer(Offer offer);

    Money getDiscountedPrice();

    void setDiscountedPrice(Money discountedPrice);

    /**
     * This is the offer's priority. The implementation returns 0 when no offer is set.
     */
    int getPriority();

    /**
     * Copies every field except the id.
     */
    CandidateItemOffer clone();
}
