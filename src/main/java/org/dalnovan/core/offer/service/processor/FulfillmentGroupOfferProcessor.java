package org.dalnovan.core.offer.service.processor;

import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrder;

/**
 * Applies fulfillment-group offers to the charges of an order's fulfillment groups.
 */
public interface FulfillmentGroupOfferProcessor {

    /**
     * Applies the given offers in their priority order to every fulfillment group that has a
     * charge, each to the charge that the offers before it left, and returns what each applied
     * offer took off.
     */
    Map<Offer, Money> applyFulfillmentGroupOffers(PromotableOrder promotableOrder, List<Offer> offers);
}
