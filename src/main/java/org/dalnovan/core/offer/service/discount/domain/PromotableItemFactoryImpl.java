/*
 * Builds each wrapper with a plain constructor and keeps no state. createPromotableOrder makes
 * each item through createPromotableOrderItem, so a subclass that overrides the item method also
 * changes the items of new orders.
 */
package org.dalnovan.core.offer.service.discount.domain;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.springframework.stereotype.Service;

/**
 * Creates the promotable wrappers; the promotable order is created with a promotable item for
 * each item of the order.
 */
@Service("blPromotableItemFactory")
public class PromotableItemFactoryImpl implements PromotableItemFactory {

    @Override
    public PromotableOrder createPromotableOrder(Order order) {
        PromotableOrder promotableOrder = new PromotableOrderImpl(order);
        // An order whose item collection is null gives a promotable order with no items. Each item
        // is wrapped once, in the collection's order, and points back to the order being built.
        for (OrderItem orderItem : CollectionUtils.emptyIfNull(order.getOrderItems())) {
            // This adds to the live list that PromotableOrderImpl returns, so the order is
            // complete before it is returned.
            promotableOrder.getPromotableOrderItems().add(createPromotableOrderItem(orderItem, promotableOrder));
        }
        return promotableOrder;
    }

    @Override
    public PromotableOrderItem createPromotableOrderItem(OrderItem orderItem, PromotableOrder promotableOrder) {
        return new PromotableOrderItemImpl(orderItem, promotableOrder);
    }

    @Override
    public PromotableCandidateItemOffer createPromotableCandidateItemOffer(PromotableOrder promotableOrder, Offer offer) {
        return new PromotableCandidateItemOfferImpl(promotableOrder, offer);
    }

    @Override
    public PromotableOrderAdjustment createPromotableOrderAdjustment(PromotableOrder promotableOrder, Offer offer, Money adjustmentValue) {
        // The value is stored as given, without any rounding or capping here.
        return new PromotableOrderAdjustmentImpl(promotableOrder, offer, adjustmentValue);
    }
}
