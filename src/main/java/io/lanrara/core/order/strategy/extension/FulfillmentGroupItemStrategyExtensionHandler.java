/*
 * Contract for cart strategy handlers: canHandle selects requests, prepareProcess readies one, and
 * the four callbacks each return an ExtensionResultStatusType and may throw PricingException.
 */
package io.lanrara.core.order.strategy.extension;

import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;

public interface FulfillmentGroupItemStrategyExtensionHandler extends ExtensionHandler {

    /**
     * Defaults to true, so implementers that do not override it stay enabled.
     */
    public default boolean isEnabled() {
        return true;
    }

    boolean canHandle(OrderOperationRequest request);

    ExtensionResultStatusType onItemAdded(OrderOperationRequest request) throws PricingException;

    ExtensionResultStatusType onItemUpdated(OrderOperationRequest request) throws PricingException;

    ExtensionResultStatusType onItemRemoved(OrderOperationRequest request) throws PricingException;

    ExtensionResultStatusType verify(OrderOperationRequest request) throws PricingException;

    void prepareProcess(OrderOperationRequest request);
}
