/*
 * Declares an inquiry category that holds display text, a parent and a child list forming a tree,
 * an InquiryType, an optional OrderType and a registered-customer-only flag. It builds on the
 * EssentialEntity, Priority and SiteMarker contracts.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.core.order.service.type.OrderType;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

public interface InquiryTypeItem extends EssentialEntity, Priority, SiteMarker {

    /**
     * InquiryTypeItemImpl's admin class annotation names this as its additionalCustomCriteria.
     */
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_InquiryType";

    String getDisplayName();

    void setDisplayName(String name);

    String getDescription();

    void setDescription(String description);

    InquiryTypeItem getParentInquiryTypeItem();

    void setParentInquiryTypeItem(InquiryTypeItem parentInquiryTypeItem);

    List<InquiryTypeItem> getChildInquiryTypeItems();

    void setChildInquiryTypeItems(List<InquiryTypeItem> childInquiryTypeItems);

    InquiryType getInquiryType();

    void setInquiryType(InquiryType inquiryType);

    Boolean isRegisteredCustomerOnly();

    void setRegisteredCustomerOnly(Boolean registeredCustomerOnly);

    OrderType getOrderType();

    void setOrderType(OrderType orderType);

}
