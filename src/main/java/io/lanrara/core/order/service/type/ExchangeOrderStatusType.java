/*
 * Defines the fixed set of exchange-order statuses as constants of the project's EnumType base.
 * Each constant carries an order number, code, display name, description and message key, plus a
 * cancellable flag and the ItemStatusType an item maps to while the exchange is in that status.
 * Both extra values are set once in the constructor and are read back only through isCancellable
 * and getItemStatusType.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ExchangeOrderStatusType extends EnumType<ExchangeOrderStatusType> {

    /**
     * PAYMENT_REQUIRED, RETURN_IN_PROCESS and PROCESSING are the only constants built with
     * cancellable true. Every later status passes false.
     */
    public static final ExchangeOrderStatusType PAYMENT_REQUIRED =
            new ExchangeOrderStatusType(1, "PAYMENT_REQUIRED", "Payment required", "교환 비용 결제 대기", "global.type.return.status.type.return.payment.required", true, ItemStatusType.CANCELLABLE);
    public static final ExchangeOrderStatusType RETURN_IN_PROCESS =
            new ExchangeOrderStatusType(10, "RETURN_IN_PROCESS", "Return in process", "상품 회수 진행 중", "global.type.return.status.type.return.in.process", true, ItemStatusType.CANCELLABLE);
    public static final ExchangeOrderStatusType PROCESSING =
            new ExchangeOrderStatusType(20, "PROCESSING", "Processing", "교환 상품 준비 중", "global.type.return.status.type.processing", true, ItemStatusType.FULFILL_PROCESSING);
    public static final ExchangeOrderStatusType FULFILLED =
            new ExchangeOrderStatusType(30, "FULFILLED", "Fulfilled", "교환 상품 배송 완료", "global.type.return.status.type.fulfilled", false, ItemStatusType.FULFILLED);
    public static final ExchangeOrderStatusType EXCHANGED =
            new ExchangeOrderStatusType(40, "EXCHANGED", "Exchanged", "교환 처리 완료", "global.type.return.status.type.exchanged", false, ItemStatusType.RETURNABLE);
    public static final ExchangeOrderStatusType RETURNED =
            new ExchangeOrderStatusType(60, "RETURNED", "Returned", "반품 처리 완료", "global.type.return.status.type.returned", false, ItemStatusType.RETURNED);
    public static final ExchangeOrderStatusType CANCELLED =
            new ExchangeOrderStatusType(70, "CANCELLED", "Cancelled", "교환 취소", "global.type.return.status.type.cancelled", false, ItemStatusType.COMPLETED);
    /**
     * CSR_OWNED maps items to ItemStatusType.PROCESSING. TERMINATED maps them to NOT_AVAILABLE,
     * whose item flags are all false.
     */
    public static final ExchangeOrderStatusType CSR_OWNED =
            new ExchangeOrderStatusType(80, "CSR_OWNED", "CSR Owned", "CS 담당자 처리 중", "global.type.return.status.type.csr.owned", false, ItemStatusType.PROCESSING);
    public static final ExchangeOrderStatusType TERMINATED =
            new ExchangeOrderStatusType(90, "TERMINATED", "Terminated", "처리 중단", "global.type.return.status.type.terminated", false, ItemStatusType.NOT_AVAILABLE);

    /**
     * Declared protected, so subclasses can read it directly. Other callers go through
     * isCancellable.
     */
    protected boolean cancellable;

    /**
     * Links each exchange status to an item-level status, so the item's own cancellable and
     * returnable flags follow from whichever exchange status applies.
     */
    private ItemStatusType itemStatusType;

    /**
     * The first five arguments go unchanged to EnumType. Only the cancellable flag and the item
     * status are stored here.
     */
    public ExchangeOrderStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean cancellable, ItemStatusType itemStatusType) {
        super(order, type, friendlyType, description, messageKey);
        this.cancellable = cancellable;
        this.itemStatusType = itemStatusType;
    }

    public boolean isCancellable() {
        return this.cancellable;
    }

    public ItemStatusType getItemStatusType() {
        return itemStatusType;
    }
}
