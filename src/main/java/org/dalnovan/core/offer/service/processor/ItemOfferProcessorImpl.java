/*
 * Turns order-item offers into price-detail adjustments. resetPriceDetails must run first. It
 * gives each item a single unadjusted detail and stores the next free detail id in the order's
 * extra data, which splitDetail then uses. applyItemOffers takes the offers in list order, gathers
 * each one's target items, and lets applyItemOffer discount units detail by detail. A detail is
 * split when only some of its units are discounted. Later offers see earlier discounts through
 * each detail's adjustment value, and canTakeAnotherAdjustment decides whether two offers may
 * stack on one detail.
 */
package org.dalnovan.core.offer.service.processor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.AdvancedOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferItemCriteria;
import org.dalnovan.core.offer.domain.OfferTargetCriteriaXref;
import org.dalnovan.core.offer.domain.OfferTier;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustmentImpl;
import org.dalnovan.core.offer.service.discount.domain.PromotableCandidateItemOffer;
import org.dalnovan.core.offer.service.discount.domain.PromotableItemFactory;
import org.dalnovan.core.offer.service.discount.domain.PromotableOfferUtility;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrder;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrderItem;
import org.dalnovan.core.offer.service.dto.ApplicableOfferDTO;
import org.dalnovan.core.offer.service.type.OfferItemRestrictionRuleType;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;
import org.dalnovan.core.order.domain.OrderItemPriceDetailImpl;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;

/**
 * Applies order-item offers. Each offer discounts the units of its target items (those meeting
 * all its target criteria, or the one item it is pinned to), each unit from the price the offers
 * before it left, up to the offer's uses per order. Units that an offer discounts are split into
 * a price detail of their own, so that every detail carries the adjustments of all its units.
 */
@Service("blItemOfferProcessor")
public class ItemOfferProcessorImpl extends AbstractBaseProcessor implements ItemOfferProcessor {

    @Resource(name = "blPromotableItemFactory")
    protected PromotableItemFactory promotableItemFactory;

    @Override
    public void resetPriceDetails(PromotableOrder promotableOrder) {
        // Ids restart at 1 on every reset. With three items the details get 1, 2 and 3, and 4 is
        // stored as the next id.
        long detailId = 1L;
        for (PromotableOrderItem item : promotableOrder.getPromotableOrderItems()) {
            OrderItem orderItem = item.getOrderItem();
            OrderItemPriceDetail detail = new OrderItemPriceDetailImpl();
            detail.setId(detailId++);
            detail.setOrderItem(orderItem);
            detail.setQuantity(orderItem.getQuantity());
            // The list must be mutable, because applyItemOffer adds adjustments to it.
            detail.setOrderItemPriceDetailAdjustments(new ArrayList<>());
            List<OrderItemPriceDetail> details = new ArrayList<>();
            details.add(detail);
            // Replaces whatever details the item had, together with their adjustments.
            orderItem.setOrderItemPriceDetails(details);
        }
        promotableOrder.getExtraDataMap().put(NEXT_DETAIL_ID, detailId);
    }

    /**
     * This key is shared by resetPriceDetails, which seeds the counter, and splitDetail, which
     * advances it.
     */
    protected static final String NEXT_DETAIL_ID = "NEXT_PRICE_DETAIL_ID";

    @Override
    public void applyItemOffers(PromotableOrder promotableOrder, List<ApplicableOfferDTO> offers) {
        for (ApplicableOfferDTO dto : CollectionUtils.emptyIfNull(offers)) {
            Offer offer = dto.getOffer();
            if (!couldOfferApply(promotableOrder, offer)) {
                continue;
            }
            PromotableCandidateItemOffer itemOffer = promotableItemFactory.createPromotableCandidateItemOffer(promotableOrder, offer);
            for (PromotableOrderItem item : promotableOrder.getPromotableOrderItems()) {
                // A DTO pinned to an order item id considers only that item. A null id lets every
                // item be considered.
                if (dto.getOrderItemId() != null && !dto.getOrderItemId().equals(item.getOrderItemId())) {
                    continue;
                }
                if (isTarget(offer, item.getOrderItem())) {
                    itemOffer.addTargetItem(item);
                }
            }
            // The offer is registered only when at least one unit was discounted.
            if (applyItemOffer(promotableOrder, itemOffer)) {
                promotableOrder.registerAppliedOffer(offer);
            }
        }
    }

    /**
     * Every target criterion must pass. An offer with no target criteria targets every item.
     */
    protected boolean isTarget(Offer offer, OrderItem orderItem) {
        if (CollectionUtils.isEmpty(offer.getTargetItemCriteria())) {
            return true;
        }
        for (OfferTargetCriteriaXref xref : offer.getTargetItemCriteria()) {
            OfferItemCriteria criteria = xref.getOfferItemCriteria();
            if (!offerServiceUtilities.couldOrderItemMeetCriteria(criteria, orderItem)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Discounts the units of the candidate's target items; true when any unit was discounted.
     */
    protected boolean applyItemOffer(PromotableOrder promotableOrder, PromotableCandidateItemOffer itemOffer) {
        Offer offer = itemOffer.getOffer();
        // Uses are counted in units across all target items. With 3 uses, item A of quantity 2 and
        // item B of quantity 5, A gets 2 units, B gets 1, and the loop stops.
        int remainingUses = offer.isLimitedUsePerOrder() ? offer.getMaxUsesPerOrder() : Integer.MAX_VALUE;
        Money savings = PromotableOfferUtility.zero(promotableOrder.getOrderCurrency());
        boolean applied = false;
        for (PromotableOrderItem item : itemOffer.getTargetItems()) {
            if (remainingUses <= 0) {
                break;
            }
            OrderItem orderItem = item.getOrderItem();
            // This capped quantity is also the one used for the tier lookup in getOfferValue.
            int quantity = Math.min(item.getQuantity(), remainingUses);
            BigDecimal value = getOfferValue(itemOffer, item, quantity);
            Money basePrice = item.getPriceBeforeAdjustments(offer.isApplyDiscountToSalePrice());
            // An item skipped here consumes none of the remaining uses.
            if (basePrice == null || value == null) {
                continue;
            }
            // a unit pays the lower of its prices: it takes only what the offer's price falls below that
            Money paidBelowBase = basePrice.subtract(orderItem.getAveragePrice());
            int discounted = 0;
            // Iterates a copy because splitDetail appends to the item's live list. Details split
            // off in this pass are therefore not visited again by the same offer.
            List<OrderItemPriceDetail> details = new ArrayList<>(orderItem.getOrderItemPriceDetails());
            for (OrderItemPriceDetail detail : details) {
                if (discounted >= quantity) {
                    break;
                }
                if (!canTakeAnotherAdjustment(offer, detail)) {
                    continue;
                }
                // Subtracting the adjustments already on this detail makes offers compound on each
                // other.
                Money unitPrice = basePrice.subtract(detail.getAdjustmentValue());
                // With a base price of 100 and an average price of 90, paidBelowBase is 10. A
                // computed adjustment of 15 is recorded as 5, and one of 10 or less is skipped.
                Money adjustment = PromotableOfferUtility.computeAdjustmentValue(unitPrice, value, itemOffer, itemOffer)
                        .subtract(paidBelowBase);
                // A detail that would get nothing is left untouched and uses no units.
                if (!adjustment.greaterThan(Money.ZERO)) {
                    continue;
                }
                int units = Math.min(detail.getQuantity(), quantity - discounted);
                // A detail with more units than still needed is split. With 5 units and 2 needed,
                // a new detail of 2 gets the adjustment and the original keeps 3.
                OrderItemPriceDetail target = units < detail.getQuantity() ? splitDetail(promotableOrder, detail, units) : detail;
                OrderItemPriceDetailAdjustment detailAdjustment = new OrderItemPriceDetailAdjustmentImpl();
                detailAdjustment.init(target, offer, offer.getName());
                detailAdjustment.setValue(adjustment);
                target.getOrderItemPriceDetailAdjustments().add(detailAdjustment);
                item.addUnitAdjustment(adjustment);
                // The adjustment is per unit, so savings grow by that amount times the units
                // covered.
                savings = savings.add(adjustment.multiply(units));
                discounted += units;
                applied = true;
            }
            // Only units actually discounted reduce the remaining uses.
            remainingUses -= discounted;
        }
        // Set even when nothing applied, in which case it is zero.
        itemOffer.setPotentialSavings(savings);
        return applied;
    }

    /**
     * A detail that already carries an adjustment takes one more only when both offers let their
     * target items be the target of other offers.
     */
    protected boolean canTakeAnotherAdjustment(Offer offer, OrderItemPriceDetail detail) {
        // A detail without adjustments accepts any first offer.
        if (CollectionUtils.isEmpty(detail.getOrderItemPriceDetailAdjustments())) {
            return true;
        }
        if (!allowsOtherTargets(offer)) {
            return false;
        }
        for (OrderItemPriceDetailAdjustment existing : detail.getOrderItemPriceDetailAdjustments()) {
            // Refused when an existing adjustment has no offer, comes from this same offer, or
            // comes from an offer that does not allow other targets. One offer therefore never
            // discounts the same detail twice.
            if (existing.getOffer() == null || existing.getOffer().equals(offer) || !allowsOtherTargets(existing.getOffer())) {
                return false;
            }
        }
        return true;
    }

    protected boolean allowsOtherTargets(Offer offer) {
        OfferItemRestrictionRuleType rule = offer.getOfferItemTargetRuleType();
        // NONE, QUALIFIER and a null rule all give false.
        return OfferItemRestrictionRuleType.TARGET.equals(rule) || OfferItemRestrictionRuleType.QUALIFIER_TARGET.equals(rule);
    }

    /**
     * Moves the given number of units of the detail into a new detail carrying copies of its
     * adjustments, and returns the new detail.
     */
    protected OrderItemPriceDetail splitDetail(PromotableOrder promotableOrder, OrderItemPriceDetail detail, int units) {
        // Falls back to 1 when resetPriceDetails has not stored a counter.
        Long nextId = (Long) promotableOrder.getExtraDataMap().getOrDefault(NEXT_DETAIL_ID, 1L);
        OrderItemPriceDetail split = new OrderItemPriceDetailImpl();
        split.setId(nextId);
        promotableOrder.getExtraDataMap().put(NEXT_DETAIL_ID, nextId + 1);
        split.setOrderItem(detail.getOrderItem());
        split.setQuantity(units);
        List<OrderItemPriceDetailAdjustment> adjustments = new ArrayList<>();
        for (OrderItemPriceDetailAdjustment adjustment : detail.getOrderItemPriceDetailAdjustments()) {
            // Each copy is pointed at the new detail, so the two details own separate adjustment
            // objects and the split units keep their earlier price.
            OrderItemPriceDetailAdjustment copy = adjustment.clone();
            copy.setOrderItemPriceDetail(split);
            adjustments.add(copy);
        }
        split.setOrderItemPriceDetailAdjustments(adjustments);
        // The units moved out are taken off the original, so the item's total detail quantity is
        // unchanged.
        detail.setQuantity(detail.getQuantity() - units);
        // Appended to the item's live list, not to the copy that applyItemOffer iterates.
        detail.getOrderItem().getOrderItemPriceDetails().add(split);
        return split;
    }

    /**
     * The value of the offer for the item: for a tiered offer, the amount of the highest tier
     * whose minimum quantity the quantity reaches (an extension handler may give the quantity to
     * use), otherwise the offer's value.
     */
    protected BigDecimal getOfferValue(PromotableCandidateItemOffer itemOffer, PromotableOrderItem item, int quantity) {
        Offer offer = itemOffer.getOffer();
        // Non-tiered offers, and tiered offers that are not AdvancedOffer, use the plain offer
        // value.
        if (!offer.isTieredOffer() || !(offer instanceof AdvancedOffer)) {
            return offer.getValue();
        }
        Map<String, Object> contextMap = new HashMap<>();
        long tierQuantity = quantity;
        ExtensionResultStatusType status = extensionManager.getProxy().calculatePotentialSavings(itemOffer, item, quantity, contextMap);
        // The handler's quantity is used only when it reports HANDLED and puts a Number under
        // "quantity". Otherwise the capped quantity stands.
        if (ExtensionResultStatusType.HANDLED.equals(status) && contextMap.get("quantity") instanceof Number) {
            tierQuantity = ((Number) contextMap.get("quantity")).longValue();
        }
        BigDecimal value = null;
        long reached = -1;
        for (OfferTier tier : CollectionUtils.emptyIfNull(((AdvancedOffer) offer).getOfferTiers())) {
            // Keeps the tier with the highest minimum that is reached. With tiers 1→5, 3→10 and
            // 5→20 and a quantity of 4, the result is 10. Equal minimums keep the first listed.
            if (tier.getMinQuantity() != null && tier.getMinQuantity() <= tierQuantity && tier.getMinQuantity() > reached) {
                reached = tier.getMinQuantity();
                value = tier.getAmount();
            }
        }
        // Null when no tier is reached, for example a quantity of 0. applyItemOffer then skips the
        // item.
        return value;
    }
}
