/*
 * Turns each claimed return item into a price-overridden line on the exchange order, then settles
 * that order's shipping. Items are added one at a time, and each call returns the updated order
 * that the next call builds on. A pickup line short of stock at the return location is retried as
 * a shipment from the original location. The order is then saved, its shipping is matched to the
 * estimated refund, and shipping is waived when the buyer is not at fault.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.offer.service.CandidateOfferService;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.CartOperationService;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.FulfillmentOptionService;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Registered in the exchangeOrderCreate processor at priority 200. Unlike the payment step in this
 * package, this step registers no rollback handler or rollback state.
 */
@RegisterActivity(
        value = "rcmCreateExchangeOrderItemActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "exchangeOrderCreate",
                        priority = 200
                )
        }
)
public class CreateExchangeOrderItem extends AbstractCreateExchangeOrderActivity {

    @Resource(name = "rcmCartOperationService")
    protected CartOperationService cartOperationService;

    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;

    @Resource(name = "rcmCandidateOfferService")
    protected CandidateOfferService candidateOfferService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Override
    public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {
        ClaimReturn claimReturn = context.getSeedData().getClaimReturn();
        Order targetOrder = context.getSeedData().getTarget();
        ExchangeOrder exchangeOrder = context.getSeedData().getExchangeOrder();
        ClaimRequest claimRequest = context.getSeedData().getClaimRequest();

        // Looked up once before the loop and later set on every fulfillment group of the exchange
        // order, including groups created by the PHYSICAL_SHIP retry.
        FulfillmentOption fulfillmentOption = fulfillmentOptionService.getDefaultFulfillmentOption(claimReturn.getFulfillmentType());

        for (ClaimItem item : claimReturn.getClaimItems()) {
            FulfillmentGroupItem fgItem = item.getFulfillmentGroupItem();
            OrderItem orderItem = fgItem.getOrderItem();
            int quantity = item.getQuantity();

            // Every claimed order item must also implement SkuAccessor, otherwise this cast throws
            // ClassCastException and the step fails.
            SkuAccessor skuAccessor = (SkuAccessor) orderItem;

            Long categoryId = skuAccessor.getCategoryId();
            Long productId = skuAccessor.getProductId();
            Long skuId = skuAccessor.getSku().getId();
            // An exchange SKU replaces only the SKU, so the new line keeps the original product
            // and category ids.
            if (item.getExchangeSkuId() != null) {
                skuId = item.getExchangeSkuId();
            }

            CartOperationForm form = new CartOperationForm();
            form.setProductId(productId);
            form.setSkuId(skuId);
            form.setCategoryId(categoryId);
            form.setQuantity(quantity);
            // Retail and sale price are both overridden with the claim item's amount, and the
            // message records which claim item caused the override.
            form.setOverridePriceMessage("Due to ClaimItem. Id - " + item.getId());
            form.setOverrideRetailPrice(item.getItemAmount());
            form.setOverrideSalePrice(item.getItemAmount());
            form.setFulfillmentType(claimReturn.getFulfillmentType());
            form.setParentOrderItemId(orderItem.getId());

            Long originLocationId = fgItem.getFulfillmentGroup().getLocationId();

            // The return location is used only when one is set and the claim is PHYSICAL_PICKUP.
            // In every other case the line keeps the location of the original item's fulfillment
            // group.
            if (claimReturn.getReturnLocation() != null && claimReturn.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP)) {
                form.setLocationId(claimReturn.getReturnLocation().getId());
            } else {
                form.setLocationId(originLocationId);
            }

            try {
                // The returned order is reassigned, so the next claim item is added to the order
                // that already holds this one.
                exchangeOrder = (ExchangeOrder) cartOperationService.addCartItemWithPriceOverride(exchangeOrder.getId(),
                        form, false);
            } catch (CartOperationException e) {
                ExceptionUtil.printStackTrace(e);

                // A retry happens only for a stock shortage on a pickup line placed away from the
                // origin. For example, with return location 7, origin 3 and too little quantity at
                // 7, the item is re-added as PHYSICAL_SHIP from 3. Any other failure, or a failed
                // retry, is wrapped in WorkflowException and ends the loop.
                if (e.getErrorType().equals(CartOperationErrorType.NOT_ENOUGH_ITEM_QUANTITY)
                        && form.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP)
                        && !form.getLocationId().equals(originLocationId)) {
                    form.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
                    form.setLocationId(originLocationId);

                    try {
                        exchangeOrder = (ExchangeOrder) cartOperationService.addCartItemWithPriceOverride(exchangeOrder.getId(),
                                form, false);
                    } catch (CartOperationException ee) {
                        throw new WorkflowException(ee);
                    }
                } else {
                    throw new WorkflowException(e);
                }
            }
        }

        for (FulfillmentGroup fg : exchangeOrder.getFulfillmentGroups()) {
            fg.setFulfillmentOption(fulfillmentOption);

            // address
            if (!fg.getShippingOverride() && fg.getType().equals(FulfillmentType.PHYSICAL_SHIP)) {
                // Only shipping groups without a shipping override receive a clone of the claim's
                // exchange address.
                fg.setAddress(claimReturn.getExchangeAddress().clone());
            }
        }

        // The saved instance is used from here on, and the shipping and total figures read below
        // come from it.
        exchangeOrder = (ExchangeOrder) orderService.save(exchangeOrder, true);

        if (claimReturn.getEstimationRefund() != null) {
            EstimateRefundDTO estimateRefundDTO = claimReturn.getEstimationRefund();
            Money shippingCost = estimateRefundDTO.getShippingCost();
            // The total is moved by the gap between order shipping and the estimated shipping.
            // With shipping 3000 and an estimate of 5000, the gap is -2000, so 2000 is added to
            // the total and to fulfillment charges. With shipping 5000 and an estimate of 3000,
            // the total drops by 2000 and charges become 3000.
            Money subtractedTotal = exchangeOrder.getTotalShipping().subtract((shippingCost));
            Money orderTotal = exchangeOrder.getTotal();

            if (subtractedTotal.lessThan(Money.ZERO)) {
                orderTotal = orderTotal.add(subtractedTotal.abs());
                exchangeOrder.setTotalFulfillmentCharges(exchangeOrder.getTotalFulfillmentCharges().add(subtractedTotal.abs()));
            } else {
                orderTotal = orderTotal.subtract(subtractedTotal);
                exchangeOrder.setTotalFulfillmentCharges(shippingCost);
            }
            exchangeOrder.setTotal(orderTotal);
            exchangeOrder = (ExchangeOrder) orderService.save(exchangeOrder, false);
        }

        // When the buyer is not at fault, shipping is waived. Groups with a positive fulfillment
        // price are zeroed and recalculated, charges are cleared, and total shipping is taken off
        // the total.
        if (!claimReturn.getResponsibilityType().isBuyerFault()) {
            if (exchangeOrder.getTotalShipping().greaterThan(Money.ZERO)) {
                for (FulfillmentGroup fg : exchangeOrder.getFulfillmentGroups()) {
                    if (fg.getFulfillmentPrice().greaterThan(Money.ZERO)) {
                        fg.setSaleFulfillmentPrice(Money.ZERO);
                        fg.setFulfillmentPrice(Money.ZERO);
                        fg.calculateTotal();
                    }
                }
                Money previousShippingCost = exchangeOrder.getTotalShipping();
                exchangeOrder.setTotalFulfillmentCharges(Money.ZERO);
                exchangeOrder.setTotal(exchangeOrder.getTotal().subtract(previousShippingCost));
            }

            // Without an estimation refund there is no refund fulfillment charge to add back.
            Money refundFulfillmentCharge = claimReturn.getEstimationRefund() != null
                    ? claimReturn.getEstimationRefund().getRefundFulfillmentCharge() : Money.ZERO;
            // A positive refund fulfillment charge replaces the fulfillment charges and is added
            // back to the total. For example, a total of 40000 with a charge of 2500 becomes
            // 42500.
            if (refundFulfillmentCharge.greaterThan(Money.ZERO)) {
                exchangeOrder.setTotalFulfillmentCharges(refundFulfillmentCharge);
                exchangeOrder.setTotal(exchangeOrder.getTotal().add(refundFulfillmentCharge));
            }

            exchangeOrder = (ExchangeOrder) orderService.save(exchangeOrder, false);
        }
        // Stores the latest saved instance so other steps that read the seed data see it.
        context.getSeedData().setExchangeOrder(exchangeOrder);

        return context;
    }

    private List<CustomerOffer> getValidCustomerOffers(ExchangeOrder exchangeOrder, ClaimRequest claimRequest) {
        List<CustomerOffer> customerOffers = new ArrayList<>();
        for (Long customerOfferId : claimRequest.getClaimRequestDTO().getCustomerOfferIds()) {
            CustomerOffer customerOffer = customerOfferService.findCustomerOfferById(customerOfferId);
            if (customerOffer.getCustomer().equals(exchangeOrder.getCustomer())) {
                Offer offer = customerOffer.getAssignableOffer().getOffer();
                if (offer.getType().equals(OfferType.FULFILLMENT_GROUP)
                        && offer.getFulfillmentOfferType().equals(FulfillmentOfferType.EXCHANGE)) {
                    customerOffers.add(customerOffer);
                }
            }
        }
        return customerOffers;
    }

}
