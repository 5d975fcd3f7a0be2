/*
 * Declares a selectable inquiry category arranged as a tree through parent and child links, with
 * display name, description, priority and site marker. Each item also carries flags that restrict
 * or shape inquiries filed under it: registered-customer-only, whether an order is mapped, and an
 * order type.
 */
package io.lanrara.core.crm.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.core.order.service.type.OrderType;

import java.util.List;

public interface InquiryTypeItem extends EssentialEntity, Priority, SiteMarker
{

	String ADMIN_CRITERIA = "ADMIN_CRITERIA_InquiryType";

	String getDisplayName();

	void setDisplayName(String displayName);

	String getDescription();

	void setDescription(String description);

	/**
	 * Null at the root of the tree, presumably; the child list on the parent mirrors this link.
	 */
	InquiryTypeItem getParentInquiryTypeItem();

	void setParentInquiryTypeItem(InquiryTypeItem parentInquiryTypeItem);

	List<InquiryTypeItem> getChildInquiryTypeItems();

	void setChildInquiryTypeItems(List<InquiryTypeItem> childInquiryTypeItems);

	/**
	 * 로그인 아이디를 가진 회원만 문의를 등록할 수있도록 제한하는 설정
	 */
	Boolean isRegisteredCustomerOnly();

	void setRegisteredCustomerOnly(Boolean isRegisteredCustomerOnly);

	/**
	 * Paired with getOrderType, which names the kind of order for inquiries under this item.
	 */
	Boolean isMappedOrder();

	void setMappedOrder(Boolean isMappedOrder);

	OrderType getOrderType();

	void setOrderType(OrderType orderType);
}
