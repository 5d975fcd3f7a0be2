/*
 * JPA entity for order inquiries. With joined inheritance, its order id, order number and item-id
 * string live in T_INQUIRY_ORDER, joined to the rows of the InquiryImpl hierarchy, and the
 * accessors are plain field reads and writes.
 */
package io.lanrara.core.crm.domain;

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
@AdminPresentationClass(friendlyName = "OrderInquiryImpl_baseClass"
        , overrideMainActions = MainActionType.NONE
        , additionalCustomCriteria = "ADMIN_CRITERIA_Inquiry"
        , overrideEntityFormActions = EntityFormActionType.SAVE)
public class OrderInquiryImpl extends InquiryImpl implements OrderInquiry {
    @Column(name = "ORDER_ID")
    @IndexField
    protected Long orderId;

    @Column(name = "ORDER_NUMBER")
    @IndexField
    protected String orderNumber;

    /**
     * Holds the string that OrderInquiry.getOrderItemIdList and setOrderItemIdList read and write.
     * A value set directly through setOrderItemIds must use the same "|" separator to be read back
     * as ids, since tokens are only split on that character.
     */
    @Column(name = "ORDER_ITEM_IDS")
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
