/*
 * Applies order offers as candidate adjustments on the PromotableOrder and then copies them onto
 * the Order. applyOrderOffers starts from calculateItemSubTotal, which reads the items' price
 * details, so it reflects item offers only after the item processor has run.
 * synchronizeOrderAdjustments must follow applyOrderOffers for the Order itself to carry the
 * results.
 */
package org.dalnovan.core.offer.service.processor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.offer.domain.OrderAdjustmentImpl;
import org.dalnovan.core.offer.service.discount.domain.PromotableCandidateItemOffer;
import org.dalnovan.core.offer.service.discount.domain.PromotableItemFactory;
import org.dalnovan.core.offer.service.discount.domain.PromotableOfferUtility;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrder;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrderAdjustment;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrderItem;
import org.dalnovan.core.offer.service.dto.ApplicableOfferDTO;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;
import org.springframework.stereotype.Service;

/**
 * Applies order offers: each to the subtotal that the item offers and the order offers before it
 * left.
 */
@Service("blOrderOfferProcessor")
public class OrderOfferProcessorImpl extends AbstractBaseProcessor implements OrderOfferProcessor {

    @Resource(name = "blPromotableItemFactory")
    protected PromotableItemFactory promotableItemFactory;

    @Override
    public void applyOrderOffers(PromotableOrder promotableOrder, List<ApplicableOfferDTO> offers) {
        Money subTotal = calculateItemSubTotal(promotableOrder);
        // Candidate adjustments added by earlier calls already lower the base for the offers given
        // now.
        for (PromotableOrderAdjustment adjustment : promotableOrder.getCandidateOrderAdjustments()) {
            subTotal = subTotal.subtract(adjustment.getAdjustmentValue());
        }
        for (ApplicableOfferDTO dto : CollectionUtils.emptyIfNull(offers)) {
            Offer offer = dto.getOffer();
            if (!couldOfferApply(promotableOrder, offer)) {
                continue;
            }
            // the rounding and currency of the order's offers
            PromotableCandidateItemOffer holder = promotableItemFactory.createPromotableCandidateItemOffer(promotableOrder, offer);
            // Offers compound. If the first offer takes 10 from a subtotal of 100, the next is
            // computed on 90.
            Money value = PromotableOfferUtility.computeAdjustmentValue(subTotal, offer.getValue(), holder, holder);
            // An offer yielding zero or less is neither added as a candidate nor registered.
            if (!value.greaterThan(Money.ZERO)) {
                continue;
            }
            promotableOrder.addCandidateOrderAdjustment(promotableItemFactory.createPromotableOrderAdjustment(promotableOrder, offer, value));
            promotableOrder.registerAppliedOffer(offer);
            subTotal = subTotal.subtract(value);
        }
    }

    @Override
    public void synchronizeOrderAdjustments(PromotableOrder promotableOrder) {
        Order order = promotableOrder.getOrder();
        List<OrderAdjustment> adjustments = new ArrayList<>();
        // New OrderAdjustment objects are built on every call from the current candidates.
        for (PromotableOrderAdjustment candidate : promotableOrder.getCandidateOrderAdjustments()) {
            OrderAdjustment adjustment = new OrderAdjustmentImpl();
            adjustment.init(order, candidate.getOffer(), candidate.getOffer().getName());
            adjustment.setValue(candidate.getAdjustmentValue());
            adjustments.add(adjustment);
        }
        // A null list is replaced with the new one. Otherwise the order's own list object is
        // cleared and refilled, so anything holding that list sees the new contents.
        if (order.getOrderAdjustments() == null) {
            order.setOrderAdjustments(adjustments);
        } else {
            order.getOrderAdjustments().clear();
            order.getOrderAdjustments().addAll(adjustments);
        }
    }

    @Override
    public Money calculateItemSubTotal(PromotableOrder promotableOrder) {
        Money subTotal = PromotableOfferUtility.zero(promotableOrder.getOrderCurrency());
        for (PromotableOrderItem item : promotableOrder.getPromotableOrderItems()) {
            Money unitPrice = getItemUnitPrice(item.getOrderItem());
            // Items without a unit price add nothing to the subtotal.
            if (unitPrice == null) {
                continue;
            }
            List<OrderItemPriceDetail> details = item.getOrderItem().getOrderItemPriceDetails();
            if (CollectionUtils.isEmpty(details)) {
                // Without details, the whole quantity is charged at the unit price.
                subTotal = subTotal.add(unitPrice.multiply(BigDecimal.valueOf(item.getQuantity())));
                continue;
            }
            for (OrderItemPriceDetail detail : details) {
                // With a unit price of 20, a detail of 2 units adjusted by 5 and a detail of 1
                // unadjusted unit, the item adds 15×2 + 20×1 = 50.
                Money detailUnitPrice = unitPrice.subtract(detail.getAdjustmentValue());
                subTotal = subTotal.add(detailUnitPrice.multiply(BigDecimal.valueOf(detail.getQuantity())));
            }
        }
        return subTotal;
    }
}
