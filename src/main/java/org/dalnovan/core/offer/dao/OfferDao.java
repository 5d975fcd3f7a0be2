package org.dalnovan.core.offer.dao;

import io.lanrara.core.offer.service.type.FulfillmentOfferType;
import io.lanrara.core.order.domain.OrderOfferInfoXref;

import java.util.List;

import org.dalnovan.core.offer.domain.CandidateFulfillmentGroupOffer;
import org.dalnovan.core.offer.domain.CandidateItemOffer;
import org.dalnovan.core.offer.domain.CandidateOrderOffer;
import org.dalnovan.core.offer.domain.FulfillmentGroupAdjustment;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.offer.domain.OrderItemAdjustment;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;

/**
 * Data access for offers, the offer infos copied from them, and the candidate offers and
 * adjustments that the offer engine creates while pricing an order.
 */
public interface OfferDao {

    /**
     * The create methods get new instances from the entity manager by interface type. The returned
     * type is whatever the entity manager maps that interface to.
     */
    Offer create();

    OfferInfo createOfferInfo();

    CandidateOrderOffer createCandidateOrderOffer();

    CandidateItemOffer createCandidateItemOffer();

    CandidateFulfillmentGroupOffer createCandidateFulfillmentGroupOffer();

    OrderItemAdjustment createOrderItemAdjustment();

    OrderItemPriceDetailAdjustment createOrderItemPriceDetailAdjustment();

    OrderAdjustment createOrderAdjustment();

    FulfillmentGroupAdjustment createFulfillmentGroupAdjustment();

    OrderOfferInfoXref createOrderOfferInfoXref();

    /**
     * Archives the offer; its row stays.
     */
    void delete(Offer offer);

    /**
     * This removes the offer info row, unlike delete(Offer), which only archives the offer.
     */
    void delete(OfferInfo offerInfo);

    void delete(OrderOfferInfoXref orderOfferInfoXref);

    Offer save(Offer offer);

    /**
     * An unmanaged offer info is inserted and flushed at once. A managed one is merged.
     */
    OfferInfo save(OfferInfo offerInfo);

    List<Offer> readAllOffers();

    /**
     * This is the same lookup as findOfferById. It returns null when no offer has that id.
     */
    Offer readOfferById(Long offerId);

    /**
     * The offers that are added to every order without a code, and are available now.
     */
    List<Offer> readOffersByAutomaticDeliveryType();

    Offer findOfferById(Long id);

    OfferInfo findOfferInfoById(Long offerInfoId);

    /**
     * The offer with the given alias; with activeOnly through the cached query, otherwise by a
     * direct lookup on the table.
     */
    Offer findOfferByAlias(String alias, boolean activeOnly);

    /**
     * Detaches the adjustment from its order.
     */
    void deleteOrderAdjustment(OrderAdjustment adjustment);

    /**
     * The fulfillment-group offers for the given step that are available now; a null
     * automaticallyAdded does not filter on that flag.
     */
    List<Offer> getFulfillmentOffers(FulfillmentOfferType fulfillmentOfferType, Boolean automaticallyAdded);

    /**
     * Returns every xref that links the given offer info and order, or an empty list when there
     * are none.
     */
    List<OrderOfferInfoXref> getOrderOfferInfoXrefs(Long offerInfoId, Long orderId);
}
