/*
 * Prices fulfillment for groups whose order is an ExchangeOrder. It accepts any option, judging by
 * the order type alone. Settling a group adds the claim return's return charge and imputed fee to
 * the option price and writes that sum to all three group prices; discriminate fees are not
 * computed on this path. Estimates use the bare option price, so they can be lower than the
 * settled amount.
 */
package io.lanrara.core.pricing.service.fulfillment.provider;

import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.pricing.service.fulfillment.dto.EstimationFactor;
import io.lanrara.core.pricing.service.fulfillment.dto.FulfillmentEstimation;

import java.util.HashSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.vendor.service.exception.FulfillmentPriceException;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.pricing.service.fulfillment.dto.FulfillmentEstimationResponse;
import org.springframework.stereotype.Service;

/**
 * 설명 : 교환 주문 배송비 프로바이더
 */
@Service
public class ExchangeOrderFulfillmentPricingProvider extends AbstractFulfillmentPricingProvider {
    protected static final Log LOG = LogFactory.getLog(ExchangeOrderFulfillmentPricingProvider.class);

    @Override
    public boolean canCalculateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup, FulfillmentOption option) {
        // The option argument is ignored; only the order type decides.
        return isExchange(fulfillmentGroup);
    }

    @Override
    public FulfillmentGroup calculateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup) throws FulfillmentPriceException {
        if (canCalculateCostForFulfillmentGroup(fulfillmentGroup, fulfillmentGroup.getFulfillmentOption())) {
            Money price = fulfillmentGroup.getFulfillmentOption().getPrice();
            // The cast holds because isExchange has just confirmed the order type.
            ExchangeOrder exchangeOrder = (ExchangeOrder) fulfillmentGroup.getOrder();
            ClaimReturn claimReturn = exchangeOrder.getClaimReturn();

            final Money returnFulfillmentCharge = claimReturn.getReturnFulfillmentCharge();
            final Money totalImputedFee = claimReturn.getImputedFulfillmentFee();
            // E.g. an option price of 3000, a return charge of 2500 and an imputed fee of 0 give
            // 5500, which is set as the retail, sale and fulfillment price.
            price = price.add(returnFulfillmentCharge).add(totalImputedFee);
            fulfillmentGroup.setRetailFulfillmentPrice(price);
            fulfillmentGroup.setSaleFulfillmentPrice(price);
            fulfillmentGroup.setFulfillmentPrice(price);

            return fulfillmentGroup;
        } else {
            // Non-exchange groups fail here instead of being left unpriced.
            throw new IllegalArgumentException("Cannot estimate shipping cost for the fulfillment option: " + fulfillmentGroup.getFulfillmentOption().getClass().getName());
        }
    }

    @Override
    protected Log getLog() {
        return LOG;
    }

    @Override
    protected FulfillmentEstimationResponse calculateCost(FulfillmentGroup fulfillmentGroup, HashSet<FulfillmentOption> options) throws FulfillmentPriceException {
        // Only the base calculateCostForFulfillmentGroup calls this, and this class overrides that
        // method, so its settle path does not reach it.
        return null;
    }

    @Override
    protected void estimateCost(FulfillmentGroup fulfillmentGroup, List<FulfillmentEstimation> shippingPrices, FulfillmentOption option) {
        // This repeats the check estimateCostForFulfillmentGroup makes, so direct callers of this
        // method are filtered too.
        if (canCalculateCostForFulfillmentGroup(fulfillmentGroup, option)) {
            Money price = option.getPrice();
            // Retail and sale are both the option price; the claim charges added during settlement
            // are left out here.
            FulfillmentEstimation estimation = new FulfillmentEstimation(new EstimationFactor(option), price, price);
            shippingPrices.add(estimation);
        }
    }
}
