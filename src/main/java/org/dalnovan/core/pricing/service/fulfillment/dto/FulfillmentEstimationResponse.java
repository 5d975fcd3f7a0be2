/*
 * Collects fulfillment estimations in a list that callers read back. Adding is fluent, and it
 * rebuilds the list if a setter left it null.
 */
package org.dalnovan.core.pricing.service.fulfillment.dto;

import io.lanrara.core.pricing.service.fulfillment.dto.FulfillmentEstimation;

import java.util.LinkedList;
import java.util.List;

/**
 * The response object to a call to 
 * {@link org.dalnovan.core.pricing.service.FulfillmentPricingService#estimateCostForFulfillmentGroup(org.dalnovan.core.order.domain.FulfillmentGroup, java.util.Set)}
 * A response will contain multiple
 * {@link io.lanrara.core.pricing.service.fulfillment.dto.FulfillmentEstimation}
 */
public class FulfillmentEstimationResponse {
	
	/**
	 * Starts as an empty list, so a new response can take additions without setup, and a response
	 * with no estimations reads as empty rather than null.
	 */
	private List<FulfillmentEstimation> fulfillmentEstimations = new LinkedList<FulfillmentEstimation>();
	
	public FulfillmentEstimationResponse addFulfillmentOptionPrice(FulfillmentEstimation fulfillmentOptionPrice) {
		// setFulfillmentEstimations may store null. This guard makes a later add start a fresh
		// list instead of throwing.
		if (fulfillmentEstimations == null) {
			this.fulfillmentEstimations = new LinkedList<>();
		}
		this.fulfillmentEstimations.add(fulfillmentOptionPrice);
		return this;
	}

	public List<FulfillmentEstimation> getFulfillmentEstimations() {
		// Returns the stored list itself, so changes made through it show up in this response.
		return fulfillmentEstimations;
	}

	public void setFulfillmentEstimations(final List<FulfillmentEstimation> fulfillmentEstimations) {
		// Keeps the given reference; later adds go into that same list.
		this.fulfillmentEstimations = fulfillmentEstimations;
	}
}
