/*
 * Holds either a page of order items with the customer, built by the first constructor, or just an
 * error, built by the second; isError tells the two apart.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * The ordered items a customer may still review, a page at a time, or the error of the request.
 */
public class ReviewTargetDTO implements Serializable {

    protected List<OrderItemDTO> orderItems = new ArrayList<>();
    protected CustomerDTO customer;
    protected Paging paging;
    /**
     * Defaults to an ErrorDTO with no message and status 200, so the success constructor still
     * leaves a non-null error for isError to ask.
     */
    protected ErrorDTO error = new ErrorDTO(null, HttpStatus.OK.value());

    public ReviewTargetDTO(List<OrderItemDTO> orderItems, CustomerDTO customer, Paging paging) {
        this.orderItems = orderItems;
        this.customer = customer;
        this.paging = paging;
    }

    /**
     * Leaves orderItems as the empty list from its initializer, and customer and paging as null.
     */
    public ReviewTargetDTO(ErrorDTO error) {
        this.error = error;
    }

    public boolean isError() {
        return error != null && error.isError();
    }

    public List<OrderItemDTO> getOrderItems() {
        return orderItems;
    }

    public CustomerDTO getCustomer() {
        return customer;
    }

    public Paging getPaging() {
        return paging;
    }

    public ErrorDTO getError() {
        return error;
    }
}
