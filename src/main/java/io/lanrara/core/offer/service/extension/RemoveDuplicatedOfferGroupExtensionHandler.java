/*
 * Registered with priority Integer.MAX_VALUE on blOfferServiceExtensionManager, this handler acts
 * while an order's adjustments and prices are synchronized. It strips every adjustment whose offer
 * is listed as redundant by the OfferGroupContext stored in the order's extra data. Order-level
 * adjustments go first, then item price-detail adjustments. Price details left with none are
 * collected by id and handed to OfferServiceUtilities.removeUnmatchedPriceDetails. With no context
 * or no redundant ids, the order is left as is.
 */
package io.lanrara.core.offer.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.offer.service.discount.domain.OfferGroupContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;
import org.dalnovan.core.offer.service.OfferServiceUtilities;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrder;
import org.dalnovan.core.offer.service.extension.AbstractOfferServiceExtensionHandler;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(
        manager = "blOfferServiceExtensionManager",
        priority = Integer.MAX_VALUE
)
public class RemoveDuplicatedOfferGroupExtensionHandler extends AbstractOfferServiceExtensionHandler {
    private static final Logger log = LoggerFactory.getLogger(RemoveDuplicatedOfferGroupExtensionHandler.class);

    /**
     * Looked up by bean name and used only in the last pass, over the price details.
     */
    @Resource(name = "blOfferServiceUtilities")
    protected OfferServiceUtilities offerServiceUtilities;

    /**
     * Immutable value holder that pairs an offer group name and an offer id, both strings, with an
     * adjustment amount; it has no setters.
     */
    public static class OfferAdjustment {
        protected String offerGroup;
        protected String offerId;
        protected Money adjustmentValue;

        public OfferAdjustment(String offerGroup, String offerId, Money adjustmentValue) {
            this.offerGroup = offerGroup;
            this.offerId = offerId;
            this.adjustmentValue = adjustmentValue;
        }

        public String getOfferGroup() {
            return offerGroup;
        }

        public String getOfferId() {
            return offerId;
        }

        public Money getAdjustmentValue() {
            return adjustmentValue;
        }
    }

    @Override
    public ExtensionResultStatusType synchronizeAdjustmentsAndPrices(PromotableOrder promotableOrder) {
        if (!promotableOrder.getExtraDataMap().containsKey("OFFER_GROUP_CONTEXT")) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        // Whatever is stored under this key must be an OfferGroupContext, or the cast throws
        // ClassCastException.
        OfferGroupContext context = (OfferGroupContext) promotableOrder.getExtraDataMap().get("OFFER_GROUP_CONTEXT");

        List<Long> removalOfferIds = context.getRedundantOfferIds();
        if (CollectionUtils.isEmpty(removalOfferIds)) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        Order order = promotableOrder.getOrder();
        if (CollectionUtils.isNotEmpty(order.getOrderAdjustments())) {
            // Removing through the iterator edits the order's own adjustment list without a
            // ConcurrentModificationException. Adjustments that have no offer are kept.
            Iterator<OrderAdjustment> orderAdjIterator = order.getOrderAdjustments().iterator();
            while (orderAdjIterator.hasNext()) {
                OrderAdjustment adjustment = orderAdjIterator.next();
                if (adjustment.getOffer() != null) {
                    Offer offer = adjustment.getOffer();
                    if (removalOfferIds.contains(offer.getId())) {
                        log.debug("Offer " + offer.getId() + " is removed from order - " + order.getId());
                        orderAdjIterator.remove();
                    }
                }
            }
        }

        // Filled only during the next loop, so by the time the utility call runs it holds every
        // emptied detail of the whole order.
        Map<Long, OrderItemPriceDetail> unmatchedDetailsMap = new HashMap<>();
        // emptyIfNull lets an order or item with a null list skip the loop instead of throwing.
        for (OrderItem orderItem : CollectionUtils.emptyIfNull(order.getOrderItems())) {
            for (OrderItemPriceDetail detail : CollectionUtils.emptyIfNull(orderItem.getOrderItemPriceDetails())) {
                // Only details that had adjustments and lost all of them are treated as unmatched
                boolean removeAdjustment = !detail.getOrderItemPriceDetailAdjustments().isEmpty();
                Iterator<OrderItemPriceDetailAdjustment> adjustmentIterator = detail.getOrderItemPriceDetailAdjustments().iterator();
                while (adjustmentIterator.hasNext()) {
                    OrderItemPriceDetailAdjustment adjustment = adjustmentIterator.next();

                    if (removalOfferIds.contains(adjustment.getOffer().getId())) {
                        adjustmentIterator.remove();
                    }
                }

                // Example with redundant ids [5]: a detail holding adjustments from offers 5 and 7
                // keeps one and stays out of the map. A detail holding only offer 5 ends empty and
                // is mapped by its id. A detail that started with no adjustments is never mapped.
                if (removeAdjustment && detail.getOrderItemPriceDetailAdjustments().size() == 0) {
                    unmatchedDetailsMap.put(detail.getId(), detail);
                }
            }
        }

        for (OrderItem orderItem : order.getOrderItems()) {
            Iterator<OrderItemPriceDetail> pdIterator = orderItem.getOrderItemPriceDetails().iterator();
            // Each item passes an iterator over its own price-detail list together with the
            // complete map of emptied details.
            offerServiceUtilities.removeUnmatchedPriceDetails(unmatchedDetailsMap, pdIterator);
        }

        // HANDLED is returned once redundant ids exist, even if no adjustment matched them.
        return ExtensionResultStatusType.HANDLED;
    }

}
