package org.dalnovan.core.order.strategy;

import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * Keeps the fulfillment group items of an order in line with its order items when the cart
 * workflows add, update or remove an item, and checks them afterwards.
 */
public interface FulfillmentGroupItemStrategy {

    OrderOperationRequest onItemAdded(OrderOperationRequest request) throws PricingException;

    OrderOperationRequest onItemUpdated(OrderOperationRequest request) throws PricingException;

    OrderOperationRequest onItemRemoved(OrderOperationRequest request) throws PricingException;

    /**
     * Runs after a cart change to check the fulfillment group items. Like the three item events,
     * it takes an OrderOperationRequest and returns one.
     */
    OrderOperationRequest verify(OrderOperationRequest request) throws PricingException;
}
