/*
 * Item-level statuses, each fixed at construction with three flags read back through getters:
 * cancellable, returnable and splitByLocation. ExchangeOrderStatusType refers to these constants
 * to give each exchange status an item status. The flags differ case by case rather than by ranges
 * of order value, so check each constant when changing one.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ItemStatusType extends EnumType<ItemStatusType> {

    /**
     * IN_PROCESS and PROCESSING have all three flags false.
     */
    public static final ItemStatusType IN_PROCESS = new ItemStatusType(10, "IN_PROCESS", "In process", "주문 처리 중", "global.type.order.group.type.in.process", false, false, false);
    public static final ItemStatusType PROCESSING = new ItemStatusType(20, "PROCESSING", "Processing", "주문 확인 중", "global.type.order.group.type.processing", false, false, false);

    /**
     * cancellable is true only for CANCELLABLE, REJECTED and RETURN_REQUEST.
     */
    public static final ItemStatusType CANCELLABLE = new ItemStatusType(30, "CANCELLABLE", "Cancellable", "취소 가능", "global.type.order.group.type.cancellable", true, false, true);
    public static final ItemStatusType REJECTED = new ItemStatusType(40, "REJECTED", "Rejected", "배송 불가", "global.type.order.group.type.rejected", true, false, true);
    public static final ItemStatusType FULFILL_PROCESSING = new ItemStatusType(50, "FULFILL_PROCESSING", "Fulfill Processing", "배송 처리 중", "global.type.order.group.type.fulfill.processing", false, false, false);
    /**
     * FULFILLED shares order 50 with FULFILL_PROCESSING, so the order number alone does not tell
     * them apart.
     */
    public static final ItemStatusType FULFILLED = new ItemStatusType(50, "FULFILLED", "Fulfilled", "배송중", "global.type.order.group.type.fulfilled", false, false, true);
    public static final ItemStatusType COMPLETED = new ItemStatusType(70, "COMPLETED", "Completed", "구매 확정", "global.type.order.group.type.delivered", false, false, true);

    /**
     * returnable is true only for RETURNABLE and RETURN_CANCELLED.
     */
    public static final ItemStatusType RETURNABLE = new ItemStatusType(200, "RETURNABLE", "Returnable", "반품 가능", "global.type.order.group.type.returnable", false, true, true);
    public static final ItemStatusType NOT_RETURNABLE = new ItemStatusType(210, "NOT_RETURNABLE", "Not returnable", "반품 불가", "global.type.order.group.type.not.returnable", false, false, false);
    public static final ItemStatusType CANCELLED = new ItemStatusType(220, "CANCELLED", "Cancelled", "취소", "global.type.order.group.type.cancelled", false, false, false);
    public static final ItemStatusType RETURN_REQUEST = new ItemStatusType(300, "RETURN_REQUEST", "Return Request", "반품 신청 중", "global.type.order.group.type.return.request", true, false, true);
    public static final ItemStatusType RETURNING = new ItemStatusType(310, "RETURNING", "Returning", "반품 진행 중", "global.type.order.group.type.returning", false, false, false);
    public static final ItemStatusType RETURNED = new ItemStatusType(320, "RETURNED", "Returned", "반품 완료", "global.type.order.group.type.returned", false, false, false);
    public static final ItemStatusType RETURN_CANCELLED = new ItemStatusType(330, "RETURN_CANCELLED", "Return Cancelled", "반품 취소", "global.type.order.group.type.return.cancelled", false, true, false);
    public static final ItemStatusType RETURN_FAILED = new ItemStatusType(340, "RETURN_FAILED", "Return Failed", "반품 불가", "global.type.order.group.type.return.failed", false, false, false);

    /**
     * NOT_AVAILABLE and EXCHANGE have all three flags false.
     */
    public static final ItemStatusType NOT_AVAILABLE = new ItemStatusType(400, "NOT_AVAILABLE", "Not Available anymore", "처리 실패", "global.type.order.group.type.not.available", false, false, false);
    public static final ItemStatusType EXCHANGE = new ItemStatusType(410, "EXCHANGE", "Exchanged item", "교환 처리", "global.type.order.group.type.exchange", false, false, false);

    private boolean cancellable;
    private boolean returnable;
    /**
     * True for exactly six constants: CANCELLABLE, REJECTED, FULFILLED, COMPLETED, RETURNABLE and
     * RETURN_REQUEST.
     */
    private boolean splitByLocation;

    public ItemStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean cancellable, boolean returnable, boolean splitByLocation) {
        super(order, type, friendlyType, description, messageKey);
        this.cancellable = cancellable;
        this.returnable = returnable;
        this.splitByLocation = splitByLocation;
    }

    public boolean isCancellable() {
        return this.cancellable;
    }

    public boolean isReturnable() {
        return this.returnable;
    }

    public boolean isSplitByLocation() {
        return this.splitByLocation;
    }
}
