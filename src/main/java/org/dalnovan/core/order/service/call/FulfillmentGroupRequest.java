package org.dalnovan.core.order.service.call;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * A request to add a new fulfillment group of a fulfillment type to an order, with the items to
 * put into it.
 */
public class FulfillmentGroupRequest {

    protected Order order;
    protected FulfillmentType fulfillmentType;
    /**
     * Starts empty so item requests can be added without a setter call; the setter stores the
     * caller's list itself, and a null set there stays null.
     */
    protected List<FulfillmentGroupItemRequest> fulfillmentGroupItemRequests = new ArrayList<>();

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public List<FulfillmentGroupItemRequest> getFulfillmentGroupItemRequests() {
        return fulfillmentGroupItemRequests;
    }

    public void setFulfillmentGroupItemRequests(List<FulfillmentGroupItemRequest> fulfillmentGroupItemRequests) {
        this.fulfillmentGroupItemRequests = fulfillmentGroupItemRequests;
    }
}
