/*
 * Applies fulfillment-group offers directly to fulfillment charges by changing each group's
 * fulfillment price in place. Offers are taken in list order, so each offer is computed on the
 * price the earlier offers left. For each offer, the amounts cut from all groups are summed. An
 * offer whose sum is positive goes into the returned map and is registered on the PromotableOrder.
 */
package org.dalnovan.core.offer.service.processor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.discount.domain.PromotableCandidateItemOffer;
import org.dalnovan.core.offer.service.discount.domain.PromotableItemFactory;
import org.dalnovan.core.offer.service.discount.domain.PromotableOfferUtility;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrder;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.springframework.stereotype.Service;

/**
 * Applies fulfillment-group offers to the charge of every fulfillment group of the order that
 * has one.
 */
@Service("blFulfillmentGroupOfferProcessor")
public class FulfillmentGroupOfferProcessorImpl extends AbstractBaseProcessor implements FulfillmentGroupOfferProcessor {

    @Resource(name = "blPromotableItemFactory")
    protected PromotableItemFactory promotableItemFactory;

    @Override
    public Map<Offer, Money> applyFulfillmentGroupOffers(PromotableOrder promotableOrder, List<Offer> offers) {
        // A LinkedHashMap keeps the returned entries in the order the offers were applied.
        Map<Offer, Money> applied = new LinkedHashMap<>();
        // A null offer list gives an empty map.
        for (Offer offer : CollectionUtils.emptyIfNull(offers)) {
            if (!couldOfferApply(promotableOrder, offer)) {
                continue;
            }
            PromotableCandidateItemOffer holder = promotableItemFactory.createPromotableCandidateItemOffer(promotableOrder, offer);
            Money total = PromotableOfferUtility.zero(promotableOrder.getOrderCurrency());
            for (FulfillmentGroup fulfillmentGroup : CollectionUtils.emptyIfNull(promotableOrder.getOrder().getFulfillmentGroups())) {
                // Groups without a fee, or with a null price, are skipped and add nothing to the
                // offer's total.
                if (!fulfillmentGroup.hasFulfillmentFee() || fulfillmentGroup.getFulfillmentPrice() == null) {
                    continue;
                }
                Money price = fulfillmentGroup.getFulfillmentPrice();
                Money value = PromotableOfferUtility.computeAdjustmentValue(price, offer.getValue(), holder, holder);
                if (value.greaterThan(Money.ZERO)) {
                    // The price is lowered at once, so the next offer is computed on what is left:
                    // a charge of 10 that this offer cuts by 3 becomes 7, and the next offer works
                    // from 7.
                    fulfillmentGroup.setFulfillmentPrice(price.subtract(value));
                    total = total.add(value);
                }
            }
            // An offer that cut nothing from any group is neither returned nor registered.
            if (total.greaterThan(Money.ZERO)) {
                applied.put(offer, total);
                promotableOrder.registerAppliedOffer(offer);
            }
        }
        return applied;
    }
}
