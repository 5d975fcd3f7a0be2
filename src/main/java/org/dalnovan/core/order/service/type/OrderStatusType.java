/*
 * Defines the order statuses as shared constants of an EnumType subclass. Each constant is built
 * with the same five values, handed unchanged to the EnumType constructor: a sort number, the type
 * code, a friendly English name, a Korean description and a message key. The one method here
 * splits the statuses into the two a customer is still editing and all the rest.
 */
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Status of an order, from the cart through checkout to a submitted, claimed or archived order.
 * The type code is what the ORDER_STATUS column stores.
 */
public class OrderStatusType extends EnumType<OrderStatusType> {

    /**
     * The sort numbers rise by 100 in declaration order, from 100 for NAMED to 1500 for CSR_OWNED.
     * Each type code matches its constant's name, and each message key is the lower-case name
     * under global.type.order.status.
     */
    public static final OrderStatusType NAMED = new OrderStatusType(100, "NAMED", "Named", "이름이 지정된 주문 (위시리스트 등)", "global.type.order.status.named");
    public static final OrderStatusType IN_PROCESS = new OrderStatusType(200, "IN_PROCESS", "In Process", "장바구니", "global.type.order.status.in.process");
    public static final OrderStatusType CALCULATOR = new OrderStatusType(300, "CALCULATOR", "Calculator", "가격 계산용 주문", "global.type.order.status.calculator");
    public static final OrderStatusType TEMPORARY = new OrderStatusType(400, "TEMPORARY", "Temporary", "임시 주문", "global.type.order.status.temporary");
    public static final OrderStatusType CHECKOUT = new OrderStatusType(500, "CHECKOUT", "Checkout", "주문서 작성 중", "global.type.order.status.checkout");
    public static final OrderStatusType PAYMENT_REQUIRED = new OrderStatusType(600, "PAYMENT_REQUIRED", "Payment Required", "결제 대기", "global.type.order.status.payment.required");
    public static final OrderStatusType SUBMITTED = new OrderStatusType(700, "SUBMITTED", "Submitted", "주문 완료", "global.type.order.status.submitted");
    public static final OrderStatusType CLAIMED = new OrderStatusType(800, "CLAIMED", "Claimed", "클레임 처리된 주문", "global.type.order.status.claimed");
    public static final OrderStatusType EXCHANGE_READY = new OrderStatusType(900, "EXCHANGE_READY", "Exchange Ready", "교환 주문 준비", "global.type.order.status.exchange.ready");
    public static final OrderStatusType RETURN_IN_PROCESS = new OrderStatusType(1000, "RETURN_IN_PROCESS", "Return In Process", "상품 회수 진행 중", "global.type.order.status.return.in.process");
    public static final OrderStatusType PROCESSING = new OrderStatusType(1100, "PROCESSING", "Processing", "처리 중", "global.type.order.status.processing");
    public static final OrderStatusType CANCELLED = new OrderStatusType(1200, "CANCELLED", "Cancelled", "취소된 주문", "global.type.order.status.cancelled");
    public static final OrderStatusType CLONED = new OrderStatusType(1300, "CLONED", "Cloned", "복제된 주문", "global.type.order.status.cloned");
    public static final OrderStatusType ARCHIVED = new OrderStatusType(1400, "ARCHIVED", "Archived", "보관된 주문", "global.type.order.status.archived");
    public static final OrderStatusType CSR_OWNED = new OrderStatusType(1500, "CSR_OWNED", "Owned by CSR", "상담원이 작업 중인 주문", "global.type.order.status.csr.owned");

    /**
     * Public, so code outside this class can build more statuses from the same five arguments.
     */
    public OrderStatusType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    /**
     * True for the orders a customer is still filling (cart and checkout), whose items must be in
     * stock and are kept in fulfillment groups as they change.
     */
    public boolean isShouldCheckAvailability() {
        // Only IN_PROCESS and CHECKOUT give true. Any other status gives false, for example
        // PAYMENT_REQUIRED, SUBMITTED or CSR_OWNED.
        return IN_PROCESS.equals(this) || CHECKOUT.equals(this);
    }
}
