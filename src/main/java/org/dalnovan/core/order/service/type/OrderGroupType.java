/*
 * Classifies groups of order items by what can still be done with them. Each constant carries an
 * order value, a type code, a friendly name, a description, a message key and three flags:
 * cancellable, returnable and splitNeeded. The getters only read these flags, so behaviour that
 * depends on a group's state is chosen by checking them rather than by comparing constants.
 */
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class OrderGroupType extends EnumType<OrderGroupType> {
    /**
     * Flag arguments are positional (cancellable, returnable, splitNeeded): CANCELLABLE sets only
     * the first, while RETURNABLE sets the last two.
     */
    public static final OrderGroupType CANCELLABLE = new OrderGroupType(10, "CANCELLABLE", "Cancellable", "취소 가능", "order.group.type.cancellable", true, false, false);
    public static final OrderGroupType RETURNABLE = new OrderGroupType(20, "RETURNABLE", "Returnable", "반품 가능", "order.group.type.returnable", false, true, true);
    public static final OrderGroupType NOT_DELIVERED = new OrderGroupType(30, "NOT_DELIVERED", "Not Delivered", "배송중", "order.group.type.not.delivered", false, false, false);
    public static final OrderGroupType NOT_RETURNABLE = new OrderGroupType(40, "NOT_RETURNABLE", "Not returnable", "반품 불가", "order.group.type.not.returnable", false, false, false);
    public static final OrderGroupType CANCELLED = new OrderGroupType(50, "CANCELLED", "Cancelled",  "취소", "order.group.type.cancelled", false, false, false);
    /**
     * A return request stays cancellable and needs a split but is not returnable, which is the
     * mirror of RETURNABLE's flags in the first two positions.
     */
    public static final OrderGroupType RETURN_REQUEST = new OrderGroupType(110, "RETURN_REQUEST", "Return Request", "반품 신청 중", "order.group.type.return.request", true, false, true);
    public static final OrderGroupType RETURNING = new OrderGroupType(120, "RETURNING", "Returning", "반품 진행 중", "order.group.type.returning", false, false, false);
    public static final OrderGroupType RETURNED = new OrderGroupType(130, "RETURNED", "Returned",  "반품 완료", "order.group.type.returned", false, false, false);
    /**
     * A cancelled return makes the group returnable again without needing a split.
     */
    public static final OrderGroupType RETURN_CANCELLED = new OrderGroupType(140, "RETURN_CANCELLED", "Return Cancelled", "반품 취소", "order.group.type.return.cancelled", false, true, false);
    public static final OrderGroupType RETURN_FAILED = new OrderGroupType(150, "RETURN_FAILED",  "Return Failed","반품 불가", "order.group.type.return.failed", false, false, false);
    public static final OrderGroupType NOT_AVAILABLE = new OrderGroupType(150, "NOT_AVAILABLE",  "Not Available anymore","완료", "order.group.type.not.available", false, false, false);

    /**
     * These defaults are always overwritten, because the constructor assigns all three flags.
     */
    private boolean cancellable = false;
    private boolean returnable = false;
    private boolean splitNeeded = false;
    public OrderGroupType(int order, String type, String friendlyType, String description, String messageKey, boolean cancellable, boolean returnable, boolean splitNeeded) {
        super(order, type, friendlyType, description, messageKey);
        this.cancellable = cancellable;
        this.returnable = returnable;
        this.splitNeeded = splitNeeded;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public boolean isReturnable() {
        return returnable;
    }

    public boolean isSplitNeeded() {
        return splitNeeded;
    }
}
