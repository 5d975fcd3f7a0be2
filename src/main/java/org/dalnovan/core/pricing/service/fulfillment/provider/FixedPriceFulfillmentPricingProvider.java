/*
 * Prices fulfillment groups that are not exchanges and whose option has the FIXED type, using the
 * option's own price unchanged. Both pricing paths first call canCalculateCostForFulfillmentGroup.
 * calculateCostForFulfillmentGroup writes the price onto the group's selected option. estimateCost
 * appends one estimation per accepted option to the list it is given.
 */
package org.dalnovan.core.pricing.service.fulfillment.provider;

import io.lanrara.core.order.service.type.FulfillmentOptionType;
import io.lanrara.core.pricing.service.fulfillment.dto.EstimationFactor;
import io.lanrara.core.pricing.service.fulfillment.dto.FulfillmentEstimation;
import io.lanrara.core.pricing.service.fulfillment.provider.AbstractFulfillmentPricingProvider;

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
 * Fulfillment group pricing calculator for fixed price
 * fulfillment options {@link org.dalnovan.core.order.domain.FulfillmentOption}
 *
 */
@Service
public class FixedPriceFulfillmentPricingProvider extends AbstractFulfillmentPricingProvider {

    protected static final Log LOG = LogFactory.getLog(FixedPriceFulfillmentPricingProvider.class);

    @Override
    public boolean canCalculateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup, FulfillmentOption fulfillmentOption) {
        // The exchange check runs first, so an exchange group is refused whatever its option type.
        // The option's type must be non-null, since equals is called on it.
        return !isExchange(fulfillmentGroup) && fulfillmentOption.getFulfillmentOptionType().equals(FulfillmentOptionType.FIXED);
    }


    @Override
    public FulfillmentGroup calculateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup) throws FulfillmentPriceException {
        // Checks the group's currently selected option. For a FIXED option priced 5.00, the
        // retail, sale and final fulfillment prices all become 5.00.
        if (canCalculateCostForFulfillmentGroup(fulfillmentGroup, fulfillmentGroup.getFulfillmentOption())) {
            Money retailPrice = fulfillmentGroup.getFulfillmentOption().getPrice();
            fulfillmentGroup.setRetailFulfillmentPrice(retailPrice);
            fulfillmentGroup.setSaleFulfillmentPrice(retailPrice);
            fulfillmentGroup.setFulfillmentPrice(retailPrice);
            return fulfillmentGroup;
        }
        // A group this provider cannot price ends here with an unchecked IllegalArgumentException,
        // not a FulfillmentPriceException. The message names the option's class.
        throw new IllegalArgumentException("Cannot estimate shipping cost for the fulfillment option: " + fulfillmentGroup.getFulfillmentOption().getClass().getName());
    }

    @Override
    protected Log getLog() {
        return LOG;
    }

    @Override
    protected FulfillmentEstimationResponse calculateCost(FulfillmentGroup fulfillmentGroup, HashSet<FulfillmentOption> fulfillmentOptions) throws FulfillmentPriceException {
        //Do nothing
        return null;
    }

    @Override
    protected void estimateCost(FulfillmentGroup fulfillmentGroup, List<FulfillmentEstimation> shippingPrices, FulfillmentOption fulfillmentOption) {
        // Options that fail the check are skipped silently, so they add no entry to the list.
        if (canCalculateCostForFulfillmentGroup(fulfillmentGroup, fulfillmentOption)) {
            Money salePrice = fulfillmentOption.getPrice();
            // The option's price is passed for both price arguments, so the estimate carries no
            // discount.
            FulfillmentEstimation price = new FulfillmentEstimation(
                    new EstimationFactor(fulfillmentOption),
                    salePrice,
                    salePrice
            );
            shippingPrices.add(price);
        }
    }
}
