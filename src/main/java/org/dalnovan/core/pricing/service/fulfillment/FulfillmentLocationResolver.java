package org.dalnovan.core.pricing.service.fulfillment;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.core.order.domain.FulfillmentGroup;

/**
 * Implementors are responsible for resolving the
 * destination location that the order items
 * within a single {@link org.dalnovan.core.order.domain.FulfillmentGroup}
 * need to be fulfilled to.
 */
public interface FulfillmentLocationResolver {

	/**
	 * Returns one destination address that covers every order item in the group.
	 */
	Address resolveLocationForFulfillmentGroup(FulfillmentGroup group);
	
}
