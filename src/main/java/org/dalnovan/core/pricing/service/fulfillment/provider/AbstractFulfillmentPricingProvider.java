/*
 * Prices a fulfillment group from its selected fulfillment option, leaves the estimation itself to
 * subclasses, and adds discriminate fees on top. calculateCostForFulfillmentGroup asks
 * calculateCost for estimations of only the selected option. It then copies the matching
 * estimation's prices onto the group with settleFulfillmentPrice and sums discriminate fees
 * through the injected DiscriminateFeeProvider beans. estimateCostForFulfillmentGroup instead
 * collects estimations for many options, calling estimateCost once per option that passes
 * canCalculateCostForFulfillmentGroup. The first read of the provider list sorts it in place by
 * getOrder, and the providerSorted flag keeps that to one sort per instance.
 */
package org.dalnovan.core.pricing.service.fulfillment.provider;

import io.lanrara.core.fulfillment.domain.DiscriminateFee;
import io.lanrara.core.fulfillment.domain.DiscriminateFeeXref;
import io.lanrara.core.fulfillment.service.DiscriminateFeeProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.logging.Log;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.vendor.service.exception.FulfillmentPriceException;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.pricing.service.fulfillment.dto.FulfillmentEstimation;
import org.dalnovan.core.pricing.service.fulfillment.dto.FulfillmentEstimationResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;

/**
 * <p>
 * Abstract {@link FulfillmentPricingProvider} that is provided to assist clients with providing custom fulfillment
 * pricing logic. Discriminate fees of the fulfillment option are added by the registered
 * {@link DiscriminateFeeProvider}s.
 * </p>
 */
public abstract class AbstractFulfillmentPricingProvider implements FulfillmentPricingProvider {

    /**
     * Spring fills this with every DiscriminateFeeProvider bean, and
     * getDiscriminateFeePricingProviders later reorders this same list object in place.
     */
    @Autowired
    protected List<DiscriminateFeeProvider> discriminateFeeProviders;

    private boolean providerSorted = false;

    /**
     * Calculates the fulfillment estimations of the given fulfillment group for the given options.
     */
    protected abstract FulfillmentEstimationResponse calculateCost (FulfillmentGroup fulfillmentGroup, HashSet<FulfillmentOption> options) throws FulfillmentPriceException;

    /**
     * Appends estimations for one option to shippingPrices, the same list the caller has already
     * placed on its response. It is called only for options that
     * canCalculateCostForFulfillmentGroup accepts.
     */
    protected abstract void estimateCost(FulfillmentGroup fulfillmentGroup, List<FulfillmentEstimation> shippingPrices, FulfillmentOption option);

    @Override
    public FulfillmentGroup calculateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup) throws FulfillmentPriceException {
        // Pricing needs at least one item and a selected option; if either is missing, the else
        // branch sets every price to zero.
        if (fulfillmentGroup.getFulfillmentGroupItems().size() != 0 && fulfillmentGroup.getFulfillmentOption() != null) {
            HashSet<FulfillmentOption> options = new HashSet<>();
            options.add(fulfillmentGroup.getFulfillmentOption());
            FulfillmentEstimationResponse response = calculateCost(fulfillmentGroup, options);
            // isNotEmpty treats a null estimation list like an empty one, so both send the group
            // to the branch that clears its prices.
            if (CollectionUtils.isNotEmpty(response.getFulfillmentEstimations())) {
                // Prices are settled first because the fee amounts are derived from the
                // fulfillment price that settleFulfillmentPrice has just written.
                settleFulfillmentPrice(fulfillmentGroup, response);
                calculateDiscriminateFeePrice(fulfillmentGroup);
            } else {
                fulfillmentGroup.setFulfillmentPrice(null);
                fulfillmentGroup.setSaleFulfillmentPrice(null);
                // The fulfillment price was just set to null, so the remaining prices are set to
                // Money.ZERO in the default currency.
                fulfillmentGroup.setRetailFulfillmentPrice(Money.ZERO);
                fulfillmentGroup.setDiscriminatePrice(Money.ZERO);
            }
        } else {
            // Reached when the group has no items or no selected option; all four prices become
            // Money.ZERO and no discriminate fee is computed.
            getLog().warn("fulfillment group (" + fulfillmentGroup.getId() + ") does not contain any fulfillment group items. Unable to price banded shipping");
            fulfillmentGroup.setFulfillmentPrice(Money.ZERO);
            fulfillmentGroup.setSaleFulfillmentPrice(Money.ZERO);
            fulfillmentGroup.setRetailFulfillmentPrice(Money.ZERO);
            fulfillmentGroup.setDiscriminatePrice(Money.ZERO);
        }
        return fulfillmentGroup;
    }

    @Override
    public FulfillmentEstimationResponse estimateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup, Set<FulfillmentOption> options) throws FulfillmentPriceException {
        // The list is attached to the response before the loop, and estimateCost receives that
        // same list, so estimations added per option end up in the returned response; if no option
        // is accepted, the list stays empty.
        FulfillmentEstimationResponse res = new FulfillmentEstimationResponse();
        List<FulfillmentEstimation> shippingPrices = new LinkedList<>();
        res.setFulfillmentEstimations(shippingPrices);
        for (FulfillmentOption option : options) {
            if (canCalculateCostForFulfillmentGroup(fulfillmentGroup, option)) {
                estimateCost(fulfillmentGroup, shippingPrices, option);
            }
        }
        return res;
    }

    /**
     * Takes the first estimation whose option equals the group's selected option and gives its
     * sale price to both the fulfillment and sale prices, and its retail price to the retail
     * price. With estimations for options A and B and B selected, B's sale price is used twice. If
     * nothing matches, the prices are left unchanged.
     */
    protected FulfillmentGroup settleFulfillmentPrice(FulfillmentGroup fulfillmentGroup,
                                                      FulfillmentEstimationResponse response) {
        for (FulfillmentEstimation estimation : response.getFulfillmentEstimations()) {
            if (estimation.getEstimationFactor().getFulfillmentOption().equals(fulfillmentGroup.getFulfillmentOption())) {
                fulfillmentGroup.setFulfillmentPrice(estimation.getFulfillmentSalePrice());
                fulfillmentGroup.setSaleFulfillmentPrice(estimation.getFulfillmentSalePrice());
                fulfillmentGroup.setRetailFulfillmentPrice(estimation.getFulfillmentRetailPrice());
                return fulfillmentGroup;
            }
        }
        return fulfillmentGroup;
    }

    protected void calculateDiscriminateFeePrice(FulfillmentGroup fulfillmentGroup) {
        if (shouldCalculateDiscriminatedFee(fulfillmentGroup)) {
            FulfillmentOption option = fulfillmentGroup.getFulfillmentOption();
            // The running total starts from zero() of the group's current discriminate price, so
            // that price must be non-null before this method runs.
            Money discriminatePrice = fulfillmentGroup.getDiscriminatePrice().zero();
            // Fees with no available provider add nothing: with fees of 2 and 5 where only the fee
            // of 5 has an available provider, the stored total is 5.
            for (DiscriminateFeeXref xref : option.getDiscriminateFeeXrefs()) {
                DiscriminateFee fee = xref.getDiscriminateFee();
                for (DiscriminateFeeProvider provider : getDiscriminateFeePricingProviders()) {
                    // A fee is added once, for the first provider (by order) that reports it
                    // available. For example, two available providers and a fee of 3 add 3.
                    if (provider.isAvailable(fulfillmentGroup, fee)) {
                        discriminatePrice = discriminatePrice.add(fee.getDiscriminatePrice(fulfillmentGroup.getFulfillmentPrice()));
                        break;
                    }
                }
            }
            fulfillmentGroup.setDiscriminatePrice(discriminatePrice);
        }
    }

    private boolean shouldCalculateDiscriminatedFee(FulfillmentGroup fulfillmentGroup) {
        return hasProviders()
                && fulfillmentGroup.getFulfillmentOption() != null
                && fulfillmentGroup.getFulfillmentOption().hasDiscriminateFee();
    }

    /**
     * Sorts the injected list in place, ascending by getOrder, on the first call only, so a
     * provider with order 1 is consulted before one with order 5.
     */
    protected List<DiscriminateFeeProvider> getDiscriminateFeePricingProviders(){
        if(!providerSorted){
            Collections.sort(discriminateFeeProviders, Comparator.comparing(Ordered::getOrder));
            providerSorted = true;
        }
        return discriminateFeeProviders;
    }

    protected boolean hasProviders() {
        return CollectionUtils.isNotEmpty(discriminateFeeProviders);
    }

    protected abstract Log getLog();
}
