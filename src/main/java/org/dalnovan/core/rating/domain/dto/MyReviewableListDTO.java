/*
 * Pairs a page of order items with its paging data; both are set through chained with-methods, and
 * either getter returns null until its with-method has run.
 */
package org.dalnovan.core.rating.domain.dto;

import io.lanrara.common.web.response.Paging;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.core.order.domain.OrderItem;

public class MyReviewableListDTO implements Serializable {
    private List<OrderItem> orderItems;
    private Paging paging;

    public MyReviewableListDTO withOrderItems(List<OrderItem> orderItems) {
        // Stores the given list reference as is, replacing any earlier one.
        this.orderItems = orderItems;
        return this;
    }

    public MyReviewableListDTO withPaging(Paging paging) {
        this.paging = paging;
        return this;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public Paging getPaging() {
        return paging;
    }
}
