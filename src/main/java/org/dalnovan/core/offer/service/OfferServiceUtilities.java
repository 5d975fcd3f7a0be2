package org.dalnovan.core.offer.service;

import java.util.Iterator;
import java.util.Map;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferItemCriteria;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;

/**
 * Helpers shared by the offer service, its processors and its extension handlers.
 */
public interface OfferServiceUtilities {

    /**
     * Takes out of the item's price details those that lost all their adjustments (the values of
     * the map), giving their units to the item's price detail without adjustments (the first of
     * them that the iterator meets stays as that detail).
     */
    void removeUnmatchedPriceDetails(Map<Long, OrderItemPriceDetail> unmatchedDetailsMap, Iterator<OrderItemPriceDetail> pdIterator);

    /**
     * Whether every match rule of the offer holds for the order (the rule key, lower-cased, names
     * the rule's entity: "order", "customer"). A rule whose entity is not known fails.
     */
    boolean couldOfferApplyToOrder(Offer offer, Order order);

    /**
     * Whether the order item meets the criterion's rule (an empty rule is met by every item).
     */
    boolean couldOrderItemMeetCriteria(OfferItemCriteria criteria, OrderItem orderItem);
}
