/*
 * Passes every cart change, and the final check, to the proxy of the fulfillment group item
 * strategy extension manager, then returns the same request it was given. Any change the handlers
 * make must therefore be made on that request object. The proxy is fetched anew on each call
 * through handler().
 */
package org.dalnovan.core.order.strategy;

import io.lanrara.core.order.strategy.extension.FulfillmentGroupItemStrategyExtensionHandler;
import io.lanrara.core.order.strategy.extension.FulfillmentGroupItemStrategyExtensionManager;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import javax.annotation.Resource;

import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.stereotype.Service;

/**
 * Hands each cart change to the fulfillment group item strategy handlers (those registered with
 * rcmFulfillmentGroupItemStrategyExtensionManager), which work on the request in place.
 */
@Service("blFulfillmentGroupItemStrategy")
public class FulfillmentGroupItemStrategyImpl implements FulfillmentGroupItemStrategy {

    /**
     * Injected by bean name. The handlers registered with this manager decide how fulfillment
     * group items follow the order items.
     */
    @Resource(name = "rcmFulfillmentGroupItemStrategyExtensionManager")
    protected FulfillmentGroupItemStrategyExtensionManager extensionManager;

    @Override
    public OrderOperationRequest onItemAdded(OrderOperationRequest request) throws PricingException {
        // Whatever the handler returns is ignored, so the caller sees only what the handler
        // changed in the request.
        handler().onItemAdded(request);
        return request;
    }

    @Override
    public OrderOperationRequest onItemUpdated(OrderOperationRequest request) throws PricingException {
        handler().onItemUpdated(request);
        return request;
    }

    @Override
    public OrderOperationRequest onItemRemoved(OrderOperationRequest request) throws PricingException {
        handler().onItemRemoved(request);
        return request;
    }

    @Override
    public OrderOperationRequest verify(OrderOperationRequest request) throws PricingException {
        handler().verify(request);
        return request;
    }

    /**
     * Protected, so a subclass may override it to supply a different handler for all four
     * operations.
     */
    protected FulfillmentGroupItemStrategyExtensionHandler handler() {
        return extensionManager.getProxy();
    }
}
