package org.dalnovan.core.pricing.service;

import io.lanrara.core.pricing.service.fulfillment.dto.FulfillmentEstimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.vendor.service.exception.FulfillmentPriceException;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.pricing.service.fulfillment.dto.FulfillmentEstimationResponse;
import org.dalnovan.core.pricing.service.fulfillment.provider.FulfillmentPricingProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Prices fulfillment groups with the fulfillment pricing provider beans: the first provider that
 * can price the group's fulfillment option does it. A group whose fulfillment option is not chosen
 * yet (a cart's group, before checkout) has no charge to work out and is left as it is.
 */
@Service("blFulfillmentPricingService")
public class FulfillmentPricingServiceImpl implements FulfillmentPricingService {

    /**
     * With no provider beans, required = false keeps this empty list. The emptyIfNull calls below
     * also cover a null list.
     */
    @Autowired(required = false)
    protected List<FulfillmentPricingProvider> providers = new ArrayList<>();

    @Override
    public FulfillmentGroup calculateCostForFulfillmentGroup(FulfillmentGroup group) throws FulfillmentPriceException {
        FulfillmentOption option = group.getFulfillmentOption();
        if (option == null) {
            return group;
        }
        // Providers are tried in list order. The first that accepts the group prices it, and later
        // providers are not consulted.
        for (FulfillmentPricingProvider provider : CollectionUtils.emptyIfNull(providers)) {
            if (provider.canCalculateCostForFulfillmentGroup(group, option)) {
                return provider.calculateCostForFulfillmentGroup(group);
            }
        }
        // This is also thrown when no providers are registered at all.
        throw new FulfillmentPriceException("No fulfillment pricing provider could price fulfillment group " + group.getId()
                + " with fulfillment option " + (option == null ? null : option.getId()));
    }

    /**
     * The estimates of every provider, each for the options it can price.
     */
    @Override
    public FulfillmentEstimationResponse estimateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup, Set<FulfillmentOption> options) throws FulfillmentPriceException {
        FulfillmentEstimationResponse response = new FulfillmentEstimationResponse();
        for (FulfillmentPricingProvider provider : CollectionUtils.emptyIfNull(providers)) {
            // A provider that returns null is skipped. Every estimation from every other provider
            // is passed on to the combined response.
            FulfillmentEstimationResponse estimate = provider.estimateCostForFulfillmentGroup(fulfillmentGroup, options);
            if (estimate != null) {
                for (FulfillmentEstimation estimation : CollectionUtils.emptyIfNull(estimate.getFulfillmentEstimations())) {
                    response.addFulfillmentOptionPrice(estimation);
                }
            }
        }
        return response;
    }

    @Override
    public List<FulfillmentPricingProvider> getProviders() {
        // This returns the live list, so changes made by callers affect later pricing.
        return providers;
    }
}
