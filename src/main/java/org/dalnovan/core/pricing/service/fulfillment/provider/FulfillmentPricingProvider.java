package org.dalnovan.core.pricing.service.fulfillment.provider;

import java.util.Set;

import org.dalnovan.common.vendor.service.exception.FulfillmentPriceException;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.pricing.service.fulfillment.dto.FulfillmentEstimationResponse;

/**
 * Calculates shipping
 * costs for {@link org.dalnovan.core.order.domain.FulfillmentGroup}s
 */
public interface FulfillmentPricingProvider {

	/**
	 * Calculate the cost for the given {@link org.dalnovan.core.order.domain.FulfillmentGroup}
	 */
	public FulfillmentGroup calculateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup) throws FulfillmentPriceException;

	/**
	 * Returns whether or not this pricing provider can calculate (or estimate) the cost for the given
	 * {@link org.dalnovan.core.order.domain.FulfillmentGroup} and {@link org.dalnovan.core.order.domain.FulfillmentOption}.
	 */
	boolean canCalculateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup, FulfillmentOption fulfillmentOption);

	/**
	 * Returns the estimated prices of the given options for the given group, see
	 * {@link FulfillmentEstimationResponse#getFulfillmentEstimations()}.
	 */
	public FulfillmentEstimationResponse estimateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup, Set<FulfillmentOption> options) throws FulfillmentPriceException;

}
