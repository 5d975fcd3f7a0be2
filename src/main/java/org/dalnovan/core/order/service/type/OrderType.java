/*
 * Lists order states with order values that rise in steps of 100, from 100 for a completed
 * checkout to 700 for ETC. Each constant carries a type code, a friendly name, a description and a
 * message key. Some field names differ from their type codes, so code that compares codes must use
 * the code strings.
 */
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class OrderType extends EnumType<OrderType> {
    /**
     * The field is named SUBMITTED, but its type code is CHECKOUT.
     */
    public static OrderType SUBMITTED = new OrderType(100, "CHECKOUT", "Checkout", "정상 완료된 주문", "global.type.order.type.submitted");
    public static OrderType FULFILLED = new OrderType(200, "FULFILLED", "Fulfilled", "배송 중인 주문", "global.type.order.type.fulfilled");
    /**
     * The field is named RETURNABLE, but its type code is DELIVERED.
     */
    public static OrderType RETURNABLE = new OrderType(300, "DELIVERED", "Delivered", "배송 완료된 주문", "global.type.order.type.delivered");
    public static OrderType CANCELLED = new OrderType(400, "CANCELLED", "Cancelled", "취소 완료된 주문", "global.type.order.type.cancelled");
    public static OrderType RETURNING = new OrderType(500, "RETURNING", "Returning", "반품 중인 주문", "global.type.order.type.returning");
    public static OrderType RETURNED = new OrderType(600, "RETURNED", "Returned", "반품 완료된 주문", "global.type.order.type.returned");
    public static OrderType ETC = new OrderType(700, "ETC", "Etc.", "기타","global.type.order.type.etc");

    public OrderType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
