/*
 * Two order-level states, a submitted order and a cancelled one, with order values 100 and 400.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 주문 상태 타입
 */
public class OrderType extends EnumType<OrderType> {

    public static OrderType SUBMITTED = new OrderType(100, "SUBMITTED", "Submitted", "정상 체결된 주문", "global.type.order.type.submitted");
    public static OrderType CANCELLED = new OrderType(400, "CANCELLED", "Cancelled", "취소 완료된 주문", "global.type.order.type.cancelled");

    /**
     * Passes all five values unchanged to EnumType.
     */
    public OrderType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
