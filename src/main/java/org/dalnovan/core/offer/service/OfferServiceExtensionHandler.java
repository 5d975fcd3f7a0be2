package org.dalnovan.core.offer.service;

import java.util.List;
import java.util.Map;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.discount.domain.PromotableCandidateItemOffer;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrder;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrderItem;
import org.dalnovan.core.offer.service.dto.ApplicableOfferContext;
import org.dalnovan.core.order.domain.Order;

/**
 * Hooks of the offer service, run through the "blOfferServiceExtensionManager" bean. A handler
 * that does not override a hook leaves it NOT_HANDLED.
 */
public interface OfferServiceExtensionHandler extends ExtensionHandler {

    /**
     * May add offers to (or take them from) the offers found for the order.
     */
    default ExtensionResultStatusType applyAdditionalFilters(Order order, List<Offer> offers) {
        // The list is the one buildOfferListForOrder goes on to filter, so a handler must change
        // it in place; the returned status alone changes nothing.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * May add offers to (or take them from) the applicable offer context built for the order.
     */
    default ExtensionResultStatusType applyAdditionalFilters(Order order, ApplicableOfferContext offerContext) {
        // Runs last, after the per-customer usage check, so an offer added here is not checked
        // against that limit.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Runs after the offers have been applied, before the adjustments are left on the order.
     */
    default ExtensionResultStatusType synchronizeAdjustmentsAndPrices(PromotableOrder promotableOrder) {
        // Runs on every pricing, even when no offers apply, and before the applied offers are
        // recorded.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * May change how the savings of an item offer on an item are worked out; a handler that
     * returns HANDLED puts the quantity to use under "quantity" in the context map.
     */
    default ExtensionResultStatusType calculatePotentialSavings(PromotableCandidateItemOffer itemOffer, PromotableOrderItem item, int quantity, Map<String, Object> contextMap) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
