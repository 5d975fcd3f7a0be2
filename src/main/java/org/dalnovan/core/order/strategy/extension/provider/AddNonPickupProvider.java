/*
 * Registers a handler with the blFulfillmentGroupItemStrategyProvider manager at priority 100. It
 * reports ADD_NON_PICKUP as its type and adds items through the base class's inventory-driven
 * grouping unchanged.
 */
package org.dalnovan.core.order.strategy.extension.provider;

import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.order.strategy.type.AddToCartItemType;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * See {@link  AbstractFulfillmentGroupItemStrategyProviderHandler}
 */
@RegisterExtensionHandler(manager = "blFulfillmentGroupItemStrategyProvider", priority = 100)
public class AddNonPickupProvider extends AbstractFulfillmentGroupItemStrategyProviderHandler {

    @Override
    public AddToCartItemType getAddToCartItemType() {
        // The interface compares this type with the request's type to decide whether this
        // handler's methods run.
        return AddToCartItemType.ADD_NON_PICKUP;
    }

    @Override
    public ExtensionResultStatusType onItemAddedByProvider(OrderOperationRequest request) throws PricingException{
        return super.onItemAddedByProvider(request);
    }
}
