/*
 * Hooks around changing a fulfillment address: a restriction check on the order, address
 * validation on the request and post-processing of the updated fulfillment group. Handlers are
 * enabled by default.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;

public interface ChangeFulfillmentAddressExtensionHandler extends ExtensionHandler {

	@Override
	default boolean isEnabled() {
		return true;
	}

	/**
	 * All three hooks take contextInfo as a raw ExtensionResultHolder, so the compiler does not
	 * check the type of its content.
	 */
	ExtensionResultStatusType checkRestrictionToChangeFulfillmentAddress(Order order, ExtensionResultHolder contextInfo);

	ExtensionResultStatusType validateAddress(ChangeFulfillmentAddressRequest request, ExtensionResultHolder contextInfo);

	ExtensionResultStatusType postProcessChangeFulfillmentAddress(FulfillmentGroup updatedFulfillmentGroup, ExtensionResultHolder contextInfo);
}
