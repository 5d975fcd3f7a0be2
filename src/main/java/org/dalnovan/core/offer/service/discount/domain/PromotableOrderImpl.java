/*
 * Mutable state for one order's offer pass: item wrappers, candidate order adjustments, data
 * shared between steps, and a record of the applied offers. registerAppliedOffer is the only place
 * that sets the two flags, and it only turns them from false to true, so they stay set for the
 * life of the object. The lists and the map are returned live.
 */
package org.dalnovan.core.offer.service.discount.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;

/**
 * The promotable form of an order.
 */
public class PromotableOrderImpl implements PromotableOrder {

    private static final long serialVersionUID = 1L;

    protected Order order;
    /**
     * Empty at construction. PromotableItemFactoryImpl fills it afterwards through
     * getPromotableOrderItems.
     */
    protected List<PromotableOrderItem> promotableOrderItems = new ArrayList<>();
    protected List<PromotableOrderAdjustment> candidateOrderAdjustments = new ArrayList<>();
    protected Map<String, Object> extraDataMap = new HashMap<>();
    protected boolean totalitarianOfferApplied;
    protected boolean notCombinableOfferApplied;
    protected List<Offer> appliedOffers = new ArrayList<>();

    public PromotableOrderImpl(Order order) {
        this.order = order;
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public BroadleafCurrency getOrderCurrency() {
        // The currency is read from the order at each call rather than kept here.
        return order.getCurrency();
    }

    @Override
    public List<PromotableOrderItem> getPromotableOrderItems() {
        return promotableOrderItems;
    }

    @Override
    public List<PromotableOrderAdjustment> getCandidateOrderAdjustments() {
        return candidateOrderAdjustments;
    }

    @Override
    public void addCandidateOrderAdjustment(PromotableOrderAdjustment adjustment) {
        candidateOrderAdjustments.add(adjustment);
    }

    @Override
    public boolean isTotalitarianOfferApplied() {
        return totalitarianOfferApplied;
    }

    @Override
    public boolean isNotCombinableOfferApplied() {
        return notCombinableOfferApplied;
    }

    @Override
    public void registerAppliedOffer(Offer offer) {
        // Offer.equals keeps an offer from being listed twice, while the flags below are still
        // checked on every call.
        if (!appliedOffers.contains(offer)) {
            appliedOffers.add(offer);
        }
        // A null totalitarian flag counts as false.
        if (BooleanUtils.isTrue(offer.isTotalitarianOffer())) {
            totalitarianOfferApplied = true;
        }
        // Example: registering a combinable offer and then a non-combinable one lists both and
        // sets this flag. AbstractBaseProcessor.couldOfferApply then rejects every later offer.
        if (!offer.isCombinableWithOtherOffers()) {
            notCombinableOfferApplied = true;
        }
    }

    @Override
    public List<Offer> getAppliedOffers() {
        return appliedOffers;
    }

    @Override
    public Map<String, Object> getExtraDataMap() {
        return extraDataMap;
    }
}
