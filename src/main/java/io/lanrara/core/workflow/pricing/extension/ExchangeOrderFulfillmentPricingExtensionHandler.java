/*
 * Fulfillment pricing extension that applies claim-return offers to the fulfillment price of
 * exchange orders. The pricing activity calls it through the extension manager's proxy after base
 * pricing. For each offer info on the claim return, it reduces the group's fulfillment price by
 * the offer's computed adjustment. It records that adjustment on the info and saves the info.
 */
package io.lanrara.core.workflow.pricing.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.dto.ClaimOfferCalculatorDTO;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.discount.domain.PromotableOfferUtility;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.pricing.service.FulfillmentPricingService;

@RegisterExtensionHandler(manager = "rcmFulfillmentPricingExtensionManager", priority = 100)
public class ExchangeOrderFulfillmentPricingExtensionHandler implements FulfillmentPricingExtensionHandler {
    @Resource(name = "blOfferService")
    protected OfferService offerService;
    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;
    @Resource(name = "blFulfillmentPricingService")
    private FulfillmentPricingService fulfillmentPricingService;

    @Override
    public ExtensionResultStatusType reCalculateFulfillmentPrice(FulfillmentGroup fulfillmentGroup) {
        boolean isExchangeOrder = fulfillmentGroup.getOrder() instanceof ExchangeOrder;
        // Orders that are not exchange orders, and groups without a fulfillment fee, are left
        // unchanged and reported as NOT_HANDLED.
        if (isExchangeOrder && fulfillmentGroup.hasFulfillmentFee()) {
            ClaimReturn claimReturn = ((ExchangeOrder) fulfillmentGroup.getOrder()).getClaimReturn();
            // An exchange order whose claim return has no offer infos is also NOT_HANDLED.
            if (CollectionUtils.isNotEmpty(claimReturn.getClaimReturnOfferInfos())) {
                for (ClaimReturnOfferInfo info : claimReturn.getClaimReturnOfferInfos()) {
                    Money offerAmount = Money.ZERO;
                    // If this check fails, offerAmount stays zero, and the info is still saved
                    // with that zero amount.
                    if (fulfillmentGroup.hasFulfillmentFee()) {
                        Offer offer = offerService.findOfferById(info.getOfferId());
                        ClaimOfferCalculatorDTO calculator = new ClaimOfferCalculatorDTO(offer, fulfillmentGroup.getOrder().getCurrency());
                        // Each info works on the price left by the one before it, because the
                        // price is overwritten at the end of this block.
                        Money adjustedFulfillmentPrice = PromotableOfferUtility.computeAdjustmentValue(fulfillmentGroup.getFulfillmentPrice(), offer.getValue_2(), calculator, calculator);
                        Money difference = fulfillmentGroup.getFulfillmentPrice().subtract(adjustedFulfillmentPrice);
                        // This equals the adjusted value. Example: price 10 and adjustment 3 give
                        // a difference of 7; offerAmount is 10 - 7 = 3, and the price becomes 7.
                        offerAmount = fulfillmentGroup.getFulfillmentPrice().subtract(difference);
                        fulfillmentGroup.setFulfillmentPrice(difference);
                    }

                    info.setExchangeOfferAmount(offerAmount);
                    // Each info is saved as soon as it is processed, so earlier infos stay saved
                    // if a later one fails.
                    claimService.save(info);
                }
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
