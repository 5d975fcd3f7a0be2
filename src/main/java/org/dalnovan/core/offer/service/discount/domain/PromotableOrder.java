package org.dalnovan.core.offer.service.discount.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;

/**
 * An order while its offers are worked out: its items as promotable items, the order
 * adjustments found so far, and a map in which the steps and extension handlers leave data for
 * one another.
 */
public interface PromotableOrder extends Serializable {

    Order getOrder();

    /**
     * May be null; offer amounts are then made in the default currency.
     */
    BroadleafCurrency getOrderCurrency();

    /**
     * The factory fills this with one wrapper per order item, in the order's item sequence.
     */
    List<PromotableOrderItem> getPromotableOrderItems();

    /**
     * Order-level adjustments found so far, held as candidates and not yet applied to the order.
     */
    List<PromotableOrderAdjustment> getCandidateOrderAdjustments();

    void addCandidateOrderAdjustment(PromotableOrderAdjustment adjustment);

    /**
     * Whether an offer that is applied alone has been applied to the order.
     */
    boolean isTotalitarianOfferApplied();

    /**
     * Whether an offer that does not combine with others has been applied to the order.
     */
    boolean isNotCombinableOfferApplied();

    /**
     * Records that the offer has been applied to the order.
     */
    void registerAppliedOffer(Offer offer);

    /**
     * The offers applied to the order so far, in the order they were applied.
     */
    List<Offer> getAppliedOffers();

    /**
     * Data left by the steps of the offer calculation for later steps and extension handlers.
     */
    Map<String, Object> getExtraDataMap();
}
