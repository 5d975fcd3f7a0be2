/*
 * Stores order-linked inquiries as a joined subclass of InquiryImpl. The order columns sit in
 * T_INQUIRY_ORDER, joined to the shared T_INQUIRY row by the same id, while every inquiry field is
 * inherited. The admin class settings override the parent's to offer a SAVE form action where
 * InquiryImpl declares none. Through OrderInquiry, the raw orderItemIds string can be read and
 * written as a list of ids.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import org.dalnovan.common.presentation.client.MainActionType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.client.EntityFormActionType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_ORDER")
@AdminPresentationClass(
        friendlyName = "OrderInquiryImpl_baseClass",
        overrideMainActions = MainActionType.NONE,
        additionalCustomCriteria = "ADMIN_CRITERIA_Inquiry",
        overrideEntityFormActions = EntityFormActionType.SAVE
)
public class OrderInquiryImpl extends InquiryImpl implements OrderInquiry {

    /**
     * Indexed so inquiries can be looked up by their order.
     */
    @Column(name = "ORDER_ID")
    @IndexField
    @Description(name = "주문 ID")
    protected Long orderId;

    @Column(name = "ORDER_NUMBER")
    @IndexField
    @Description(name = "주문번호")
    protected String orderNumber;

    /**
     * Holds the pipe-joined item ids; use getOrderItemIdList and setOrderItemIdList from
     * OrderInquiry rather than parsing it by hand.
     */
    @Column(name = "ORDER_ITEM_IDS")
    @Description(name = "주문상품 아이디")
    protected String orderItemIds;

    @Override
    public Long getOrderId() {
        return orderId;
    }

    @Override
    public String getOrderNumber() {
        return orderNumber;
    }

    @Override
    public String getOrderItemIds() {
        return orderItemIds;
    }

    @Override
    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }

    @Override
    public void setOrderNumber(final String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public void setOrderItemIds(final String orderItemIds) {
        this.orderItemIds = orderItemIds;
    }

}
