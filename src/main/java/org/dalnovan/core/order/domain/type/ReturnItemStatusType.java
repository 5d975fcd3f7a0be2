/*
 * Records the inspection result for a returned item and binds each result to the party at fault,
 * which getResponsibilityType exposes.
 */
package org.dalnovan.core.order.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class ReturnItemStatusType extends EnumType<ReturnItemStatusType> {
    /**
     * UNCONFIRMED and CONFIRMED both map to AMBIGUITY, DEFECTIVE (the item was bad when shipped)
     * maps to SELLER, and DAMAGED (the item was broken after delivery) maps to BUYER. Reading the
     * ResponsibilityType constants here initializes that class first.
     */
    public static final ReturnItemStatusType UNCONFIRMED = new ReturnItemStatusType(10, "UNCONFIRMED", "Unconfirmed", "아직 확인되지 않음", "global.type.confirmed.return.item.type.unconfirmed", ResponsibilityType.AMBIGUITY);
    public static final ReturnItemStatusType CONFIRMED = new ReturnItemStatusType(20, "CONFIRMED", "Confirmed", "정상 제품. 최초 출고된 상품이 그대로 반품되었음을 확인함.", "global.type.confirmed.return.item.type.confirmed", ResponsibilityType.AMBIGUITY);
    public static final ReturnItemStatusType DEFECTIVE = new ReturnItemStatusType(30, "DEFECTIVE", "Defective", "최초 발송된 상품이 불량이었음", "global.type.confirmed.return.item.type.defective", ResponsibilityType.SELLER);
    public static final ReturnItemStatusType DAMAGED = new ReturnItemStatusType(40, "DAMAGED", "Damaged", "최초 발송된 상품은 정상이었으나, 고객이 반품한 상품은 파손되었음. 고객 과실 사유.", "global.type.confirmed.return.item.type.damaged", ResponsibilityType.BUYER);

    /**
     * Set once by the constructor; the class has no setter for it.
     */
    private ResponsibilityType responsibilityType;

    public ReturnItemStatusType(int order, String key, String value, String description, String messageKey, ResponsibilityType responsibilityType) {
        super(order, key, value, description, messageKey);
        this.responsibilityType = responsibilityType;
    }

    public ResponsibilityType getResponsibilityType() {
        return responsibilityType;
    }
}
