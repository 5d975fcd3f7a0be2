package org.dalnovan.core.offer.service.processor;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrder;
import org.dalnovan.core.offer.service.dto.ApplicableOfferDTO;

/**
 * Applies order offers to an order, as order adjustments.
 */
public interface OrderOfferProcessor {

    /**
     * Applies the given order offers in their priority order, each to the subtotal that the item
     * offers and the order offers before it left.
     */
    void applyOrderOffers(PromotableOrder promotableOrder, List<ApplicableOfferDTO> offers);

    /**
     * Puts the order adjustments found onto the order, in place of the ones it had.
     */
    void synchronizeOrderAdjustments(PromotableOrder promotableOrder);

    /**
     * The subtotal of the order after the item offers, before the order offers.
     */
    Money calculateItemSubTotal(PromotableOrder promotableOrder);
}
