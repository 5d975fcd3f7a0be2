package org.dalnovan.core.offer.service.processor;

import java.util.List;

import org.dalnovan.core.offer.service.discount.domain.PromotableOrder;
import org.dalnovan.core.offer.service.dto.ApplicableOfferDTO;

/**
 * Applies order-item offers to the items of an order, as price-detail adjustments.
 */
public interface ItemOfferProcessor {

    /**
     * Clears the price details of every item: each item gets one detail for all its units,
     * without adjustments.
     */
    void resetPriceDetails(PromotableOrder promotableOrder);

    /**
     * Applies the given order-item offers in their priority order.
     */
    void applyItemOffers(PromotableOrder promotableOrder, List<ApplicableOfferDTO> offers);
}
