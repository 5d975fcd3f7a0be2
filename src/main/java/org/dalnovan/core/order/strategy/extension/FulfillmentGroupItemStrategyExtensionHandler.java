/*
 * Contract for handlers of fulfillment-group-item events. Each public event method is a default
 * that first asks canHandle, then runs prepareProcess, then calls the matching *Handled method. A
 * request the handler declines yields NOT_HANDLED, and neither prepareProcess nor the handler
 * method runs. Implementations supply the four *Handled methods, canHandle and prepareProcess.
 */
package org.dalnovan.core.order.strategy.extension;

import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;

public interface FulfillmentGroupItemStrategyExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType onItemAddHandled(OrderOperationRequest req) throws PricingException;
    ExtensionResultStatusType onItemUpdateHandled(OrderOperationRequest request) throws PricingException;
    ExtensionResultStatusType onItemRemoveHandled(OrderOperationRequest request) throws PricingException;
    ExtensionResultStatusType verifyHandled(OrderOperationRequest request) throws PricingException;

    /**
     * The order of the calls matters: prepareProcess must run before onItemAddHandled so that
     * anything it sets on the request is in place.
     */
    default ExtensionResultStatusType onItemAdded(OrderOperationRequest req) throws PricingException {
        if(canHandle(req)) {
            prepareProcess(req);
            return onItemAddHandled(req);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType onItemUpdated(OrderOperationRequest req) throws PricingException {
        if(canHandle(req)) {
            prepareProcess(req);
            return onItemUpdateHandled(req);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType onItemRemoved(OrderOperationRequest req) throws PricingException {
        if(canHandle(req)) {
            prepareProcess(req);
            return onItemRemoveHandled(req);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType verify(OrderOperationRequest req) throws PricingException {
        if(canHandle(req)) {
            prepareProcess(req);
            return verifyHandled(req);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
    /**
     * Reports enabled unless an implementation overrides it.
     */
    default boolean isEnabled() {return true;}

    boolean canHandle(OrderOperationRequest request);

    /**
     * Runs before every *Handled call made through the defaults, and may change the request to
     * pass data to them.
     */
    void prepareProcess(OrderOperationRequest req);
}
