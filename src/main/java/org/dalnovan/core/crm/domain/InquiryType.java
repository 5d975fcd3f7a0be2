package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteMarker;

import java.util.List;

import io.lanrara.core.order.service.type.OrderType;

/**
 * 고객 문의의 유형 정보를 저장하는 Entity 이며 문의를 남길 때 선택으로 사용되고 문의를 처리할 때 어드민에서 필터 요소로 작용한다.
 */
public interface InquiryType extends EssentialEntity, Priority, SiteMarker {

    /**
     * Criteria key passed to the admin as additionalCustomCriteria on the implementation class;
     * both must keep the same value.
     */
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_InquiryType";

    String getDisplayName();
    void setDisplayName(String displayName);

    String getDescription();
    void setDescription(String description);

    InquiryType getParentInquiryType();
    void setParentInquiryType(InquiryType parentInquiryType);

    List<InquiryType> getChildInquiryTypes();
    void setChildInquiryTypes(List<InquiryType> childInquiryTypes);

    /**
     * 회원만 필요로 하는 정보의 경우 얘가 설정된다.
     */
    Boolean isRegisteredCustomerOnly();
    /**
     * Null is treated as false by the implementation's isRegisteredCustomerOnly.
     */
    void setRegisteredCustomerOnly(Boolean registeredCustomerOnly);

    /**
     * Inquiry 문의 당시 해당 주문건에 대해 관련 문의 라는 표기를 해줄 수 있다.
     */
    Boolean isMappedOrder();
    /**
     * Null is treated as false by the implementation's isMappedOrder.
     */
    void setMappedOrder(Boolean mappedOrder);

    OrderType getOrderType();
    void setOrderType(OrderType orderType);
}
