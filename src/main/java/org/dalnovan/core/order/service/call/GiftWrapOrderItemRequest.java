package org.dalnovan.core.order.service.call;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.core.order.domain.OrderItem;

/**
 * The request for a gift wrap item: a discrete item request naming the order items it wraps.
 */
public class GiftWrapOrderItemRequest extends DiscreteOrderItemRequest {

    /**
     * Starts empty; the getter returns this list itself, so callers add wrapped items straight
     * into it.
     */
    protected List<OrderItem> wrappedItems = new ArrayList<>();

    public List<OrderItem> getWrappedItems() {
        return wrappedItems;
    }

    public void setWrappedItems(List<OrderItem> wrappedItems) {
        this.wrappedItems = wrappedItems;
    }
}
