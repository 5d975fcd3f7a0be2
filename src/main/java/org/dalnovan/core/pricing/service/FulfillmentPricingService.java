package org.dalnovan.core.pricing.service;

import java.util.List;
import java.util.Set;

import org.dalnovan.common.vendor.service.exception.FulfillmentPriceException;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.pricing.service.fulfillment.dto.FulfillmentEstimationResponse;
import org.dalnovan.core.pricing.service.fulfillment.provider.FulfillmentPricingProvider;

/**
 * Entry point for fulfillment pricing. Calculation writes costs onto the group it is given, while
 * estimation returns its results in a separate response object.
 */
public interface FulfillmentPricingService {

	/**
	 * Calculates the costs of a {@link org.dalnovan.core.order.domain.FulfillmentGroup}
	 * @param group the group for which to calculate cost
	 * @return The group passed in, with the costs calculated
	 */
	FulfillmentGroup calculateCostForFulfillmentGroup(FulfillmentGroup group) throws FulfillmentPriceException;
	
	/**
	 * Calculate the fulfillment cost estimates that would be applicable if this group were using the given options.
	 *
	 * To retrieve the estimates, see:
	 * 
	 * {@link FulfillmentEstimationResponse#getFulfillmentEstimations()}
	 *
	 * @param options the options to consider
	 */
	FulfillmentEstimationResponse estimateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup, Set<FulfillmentOption> options) throws FulfillmentPriceException;
	
	/**
	 * The providers this service can delegate to. Each one reports through
	 * canCalculateCostForFulfillmentGroup whether it handles a given group and option.
	 */
	List<FulfillmentPricingProvider> getProviders();
}
