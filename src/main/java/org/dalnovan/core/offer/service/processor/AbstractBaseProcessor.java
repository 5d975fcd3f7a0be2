package org.dalnovan.core.offer.service.processor;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferQualifyingCriteriaXref;
import org.dalnovan.core.offer.service.OfferServiceExtensionManager;
import org.dalnovan.core.offer.service.OfferServiceUtilities;
import org.dalnovan.core.offer.service.discount.domain.PromotableOfferUtility;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrder;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrderItem;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * What the offer processors share: whether an offer may still be applied to an order (its window,
 * its match rules, its qualifying items, and how it combines with the offers applied before it).
 */
public abstract class AbstractBaseProcessor {

    @Resource(name = "blOfferServiceUtilities")
    protected OfferServiceUtilities offerServiceUtilities;

    @Resource(name = "blOfferServiceExtensionManager")
    protected OfferServiceExtensionManager extensionManager;

    /**
     * Whether the offer may be applied to the order after the offers applied so far.
     */
    protected boolean couldOfferApply(PromotableOrder promotableOrder, Offer offer) {
        // The offer's own state is checked first; a null offer simply does not apply.
        if (offer == null || offer.isArchived() || !offer.isActive() || !offer.isAvailableNow()) {
            return false;
        }
        // Once a totalitarian offer is applied, no further offer of any kind applies to this
        // order.
        if (promotableOrder.isTotalitarianOfferApplied()) {
            return false;
        }
        if (!promotableOrder.getAppliedOffers().isEmpty()) {
            // an offer that stands alone, or does not combine, comes only first; after one of
            // those, nothing more is applied
            if (promotableOrder.isNotCombinableOfferApplied()
                    || !offer.isCombinableWithOtherOffers()
                    || BooleanUtils.isTrue(offer.isTotalitarianOffer())) {
                return false;
            }
        }
        // Order-level match rules are checked before qualification, which walks every item.
        if (!offerServiceUtilities.couldOfferApplyToOrder(offer, promotableOrder.getOrder())) {
            return false;
        }
        return isQualified(promotableOrder, offer);
    }

    /**
     * Whether the order holds the items the offer asks for: enough units for each qualifying
     * criterion, and a subtotal of the qualifying items (all items without criteria) that
     * reaches the offer's minimum.
     */
    protected boolean isQualified(PromotableOrder promotableOrder, Offer offer) {
        Money qualifyingSubTotal = PromotableOfferUtility.zero(promotableOrder.getOrderCurrency());
        boolean hasCriteria = CollectionUtils.isNotEmpty(offer.getQualifyingItemCriteria());
        if (hasCriteria) {
            // Each item adds to the subtotal once, even when it meets several criteria, but its
            // units count toward every criterion it meets.
            Set<PromotableOrderItem> counted = new HashSet<>();
            for (OfferQualifyingCriteriaXref xref : offer.getQualifyingItemCriteria()) {
                // A criteria link without criteria asks for nothing and is skipped.
                if (xref.getOfferItemCriteria() == null) {
                    continue;
                }
                // A null quantity means one unit is required.
                int required = xref.getOfferItemCriteria().getQuantity() == null ? 1 : xref.getOfferItemCriteria().getQuantity();
                int found = 0;
                for (PromotableOrderItem item : promotableOrder.getPromotableOrderItems()) {
                    if (offerServiceUtilities.couldOrderItemMeetCriteria(xref.getOfferItemCriteria(), item.getOrderItem())) {
                        // Whole item quantities count: an item of 3 units meets a criterion asking
                        // for 2, and the same units may also meet other criteria.
                        found += item.getQuantity();
                        if (counted.add(item)) {
                            qualifyingSubTotal = qualifyingSubTotal.add(getItemTotal(item.getOrderItem()));
                        }
                    }
                }
                // Fails on the first criterion that lacks units; later criteria are not checked.
                if (found < required) {
                    return false;
                }
            }
        } else {
            for (PromotableOrderItem item : promotableOrder.getPromotableOrderItems()) {
                qualifyingSubTotal = qualifyingSubTotal.add(getItemTotal(item.getOrderItem()));
            }
        }
        Money minimum = offer.getQualifyingItemSubTotal();
        // A missing, zero or negative minimum always passes. Example: a minimum of 50.00 against 2
        // x 20.00 + 1 x 15.00 = 55.00 qualifies.
        return minimum == null || minimum.getAmount().signum() <= 0 || qualifyingSubTotal.greaterThanOrEqual(minimum);
    }

    /**
     * The price of one unit of the item, before offers.
     */
    protected Money getItemUnitPrice(OrderItem orderItem) {
        // Tries the item's price first, then its sale price, then its retail price.
        if (orderItem.getPrice() != null) {
            return orderItem.getPrice();
        }
        if (orderItem.getSalePrice() != null) {
            return orderItem.getSalePrice();
        }
        return orderItem.getRetailPrice();
    }

    protected Money getItemTotal(OrderItem orderItem) {
        Money unitPrice = getItemUnitPrice(orderItem);
        // An item with no price counts as zero. Example: 3 units at 4.50 give 13.50.
        return unitPrice == null ? Money.ZERO : unitPrice.multiply(BigDecimal.valueOf(orderItem.getQuantity()));
    }
}
