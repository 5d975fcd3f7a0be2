/*
 * Interface for fulfillment price extension handlers. Its default methods let an implementation
 * override only reCalculateFulfillmentPrice; handlers that don't override it report NOT_HANDLED
 * and are enabled.
 */
package io.lanrara.core.workflow.pricing.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.FulfillmentGroup;

public interface FulfillmentPricingExtensionHandler extends ExtensionHandler {
    default ExtensionResultStatusType reCalculateFulfillmentPrice(FulfillmentGroup fulfillmentGroup) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    default boolean isEnabled() {
        return true;
    }
}
