/*
 * Lets callers obtain the promotable wrappers through one factory, one method for each wrapper
 * type, instead of naming the implementing classes.
 */
package org.dalnovan.core.offer.service.discount.domain;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * Creates the promotable wrappers that the offer calculation works on.
 */
public interface PromotableItemFactory {

    PromotableOrder createPromotableOrder(Order order);

    PromotableOrderItem createPromotableOrderItem(OrderItem orderItem, PromotableOrder promotableOrder);

    PromotableCandidateItemOffer createPromotableCandidateItemOffer(PromotableOrder promotableOrder, Offer offer);

    /**
     * adjustmentValue is the amount the offer takes off the order.
     */
    PromotableOrderAdjustment createPromotableOrderAdjustment(PromotableOrder promotableOrder, Offer offer, Money adjustmentValue);
}
