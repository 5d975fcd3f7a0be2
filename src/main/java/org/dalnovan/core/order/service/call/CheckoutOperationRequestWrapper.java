/*
 * Serializable holder for the order item requests submitted together in one checkout operation.
 * The list starts empty, and the getter hands out the live list, so callers can add to it directly
 * or replace it through the setter.
 */
package org.dalnovan.core.order.service.call;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckoutOperationRequestWrapper implements Serializable {


    private static final long serialVersionUID = 1L;


    protected List<OrderItemRequestDTO> orderItemRequests = new ArrayList<>();

    public List<OrderItemRequestDTO> getOrderItemRequests() {
        return orderItemRequests;
    }

    public void setOrderItemRequests(List<OrderItemRequestDTO> orderItemRequests) {
        this.orderItemRequests = orderItemRequests;
    }
}
