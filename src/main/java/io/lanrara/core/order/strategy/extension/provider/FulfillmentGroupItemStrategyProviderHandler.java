/*
 * Contract for handlers that place order items into fulfillment groups. It has one hook each for
 * add, update and remove, plus a verify step that takes pickup and non-pickup check flags. Each
 * hook returns an extension result status and may fail with a PricingException.
 */
package io.lanrara.core.order.strategy.extension.provider;

import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * AbstractFulfillmentGroupItemStrategyProviderHandler 로 추상화 처리되므로 해당 모듈을 구체화하도록 처리하면 됩니다
 */
public interface FulfillmentGroupItemStrategyProviderHandler extends ExtensionHandler {

    public ExtensionResultStatusType onItemAdded(OrderOperationRequest request) throws PricingException;

    public ExtensionResultStatusType onItemUpdated(OrderOperationRequest request) throws PricingException;

    public ExtensionResultStatusType onItemRemoved(OrderOperationRequest request) throws PricingException;

    public ExtensionResultStatusType verify(OrderOperationRequest request, Boolean checkPickup, Boolean checkNonPickup) throws PricingException;
    
    /**
     * Handlers count as enabled unless an implementation overrides this.
     */
    default boolean isEnabled() {
        return true;
    }

}
