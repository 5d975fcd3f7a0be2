/*
 * A plain mutable holder for one entry of a fulfillment group request's item list, filled through
 * the setters with no checks.
 */
package org.dalnovan.core.order.service.call;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * A request to put a quantity of an order item into a fulfillment group of an order.
 */
public class FulfillmentGroupItemRequest {

    protected Order order;
    protected FulfillmentGroup fulfillmentGroup;
    protected OrderItem orderItem;
    /**
     * A primitive int, so it is 0 until set, and the setter takes any value, zero or negative
     * included.
     */
    protected int quantity;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public FulfillmentGroup getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    public void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
