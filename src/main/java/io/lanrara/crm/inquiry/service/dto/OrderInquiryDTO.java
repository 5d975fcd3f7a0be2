/*
 * Inquiry result for an order, adding the order id, order number and order item ids to what
 * InquiryDTO holds. One constructor pairs an id with an ErrorDTO for the failure case. The other
 * two take customer, ticket number and the inquiry type, either as a String or as an InquiryType,
 * and differ only in which superclass constructor they reach.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public class OrderInquiryDTO extends InquiryDTO {

    /** 주문 Primary Key */
    protected Long orderId;

    /** 주문 Number */
    protected String orderNumber;

    /** 주문 아이템 Primary Key */
    protected List<Long> orderItemIds;

    public OrderInquiryDTO(Long id, ErrorDTO error, Long orderId, String orderNumber, List<Long> orderItemIds) {
        super(id, error);
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        // Keeps the caller's list object itself, so later changes to it show through
        // getOrderItemIds; there is no default list, so the getter returns null when null was
        // passed.
        this.orderItemIds = orderItemIds;
    }

    public OrderInquiryDTO(Long id, Customer customer, String ticketNumber, String inquiryType, Long orderId, String orderNumber, List<Long> orderItemIds) {
        super(id, customer, ticketNumber, inquiryType);
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        this.orderItemIds = orderItemIds;
    }

    public OrderInquiryDTO(Long id, Customer customer, String ticketNumber, InquiryType inquiryType, Long orderId, String orderNumber, List<Long> orderItemIds) {
        super(id, customer, ticketNumber, inquiryType);
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        this.orderItemIds = orderItemIds;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public List<Long> getOrderItemIds() {
        return orderItemIds;
    }
}
