/*
 * Lists the fixed outcomes of inspecting a returned item. Each is built through the EnumType base
 * from a sort order, code, display name, Korean description and message key, plus a
 * ResponsibilityType naming who bears the fault, which Lombok's @Getter exposes.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

import lombok.Getter;

@Getter
public class ReturnItemStatusType extends EnumType<ReturnItemStatusType> {

    //반품된 상품의 사유
    public static final ReturnItemStatusType UNCONFIRMED = new ReturnItemStatusType(10, "UNCONFIRMED", "Unconfirmed", "아직 확인되지 않음", "global.type.confirmed.return.item.type.unconfirmed", ResponsibilityType.AMBIGUITY);
    public static final ReturnItemStatusType CONFIRMED = new ReturnItemStatusType(20, "CONFIRMED", "Confirmed", "정상 제품. 최초 출고된 상품이 그대로 반품되었음을 확인함.", "global.type.confirmed.return.item.type.confirmed", ResponsibilityType.AMBIGUITY);
    public static final ReturnItemStatusType DEFECTIVE = new ReturnItemStatusType(30, "DEFECTIVE", "Defective", "최초 발송된 상품이 불량이었음", "global.type.confirmed.return.item.type.defective", ResponsibilityType.SELLER);
    public static final ReturnItemStatusType DAMAGED = new ReturnItemStatusType(40, "DAMAGED", "Damaged", "최초 발송된 상품은 정상이었으나, 고객이 반품한 상품은 파손되었음. 고객 과실 사유.", "global.type.confirmed.return.item.type.damaged", ResponsibilityType.BUYER);

    /**
     * Set once by the constructor: SELLER for DEFECTIVE, BUYER for DAMAGED, and AMBIGUITY for both
     * UNCONFIRMED and CONFIRMED.
     */
    private ResponsibilityType responsibilityType;

    public ReturnItemStatusType(int order, String type, String friendlyType, String description, String messageKey, ResponsibilityType responsibilityType) {
        super(order, type, friendlyType, description, messageKey);
        this.responsibilityType = responsibilityType;
    }
}
