/*
 * Request form for an order inquiry, extending InquiryForm with an order id, an optional order
 * number and a list of order item ids. Constructors come in pairs: customer only, or customer plus
 * inquiry id, inquiry type id and type, each with a varying set of order fields. The item list
 * starts empty and may be replaced by a constructor argument. It is reset to an empty list
 * whenever addOrderItemId or getOrderItemIds finds it null.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public class OrderInquiryForm extends InquiryForm {

    /** 주문 Primary Key */
    protected Long orderId;

    /** 주문 Number */
    protected String orderNumber;

    /** 주문 아이템 Primary Key 목록 */
    protected List<Long> orderItemIds = new ArrayList<Long>();

    /**
     * 주문문의 등록 요청객체 생성 시 사용한다
     * @param customer
     * @param orderId
     * @param orderItemIds
     */
    public OrderInquiryForm(Customer customer,
                            Long orderId,
                            List<Long> orderItemIds) {
        super(customer);
        this.orderId = orderId;
        this.orderItemIds = orderItemIds;
    }

    public OrderInquiryForm(Customer customer,
                            Long inquiryId,
                            Long inquiryTypeId,
                            InquiryType inquiryType,
                            Long orderId,
                            List<Long> orderItemIds) {
        super(customer, inquiryId, inquiryTypeId, inquiryType);
        this.orderId = orderId;
        this.orderItemIds = orderItemIds;
    }

    public OrderInquiryForm(Customer customer,
                            Long orderId) {
        super(customer);
        this.orderId = orderId;
    }

    public OrderInquiryForm(Customer customer,
                            Long inquiryId,
                            Long inquiryTypeId,
                            InquiryType inquiryType,
                            Long orderId) {
        super(customer, inquiryId, inquiryTypeId, inquiryType);
        this.orderId = orderId;
    }

    public OrderInquiryForm(Customer customer,
                            Long orderId,
                            String orderNumber,
                            List<Long> orderItemIds) {
        super(customer);
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        this.orderItemIds = orderItemIds;
    }

    public OrderInquiryForm(Customer customer,
                            Long inquiryId,
                            Long inquiryTypeId,
                            InquiryType inquiryType,
                            Long orderId,
                            String orderNumber,
                            List<Long> orderItemIds) {
        super(customer, inquiryId, inquiryTypeId, inquiryType);
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        this.orderItemIds = orderItemIds;
    }

    /**
     * Adds the id only if an equal Long is not already present, so repeats are ignored: with [3],
     * adding 3 leaves [3] and adding 5 gives [3, 5]. It changes the list in place, which may be
     * the list the caller passed to a constructor, and returns this for chaining.
     */
    public OrderInquiryForm addOrderItemId(Long orderItemId) {
        initializeOrderItemIds();
        if (!orderItemIds.contains(orderItemId)) {
            orderItemIds.add(orderItemId);
        }
        return this;
    }

    private void initializeOrderItemIds() {
        if (orderItemIds == null) {
            orderItemIds = new ArrayList<Long>();
        }
    }

    /**
     * Never returns null, because a null list is first replaced by a new empty one.
     */
    public List<Long> getOrderItemIds() {
        initializeOrderItemIds();
        return orderItemIds;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
