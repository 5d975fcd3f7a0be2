/*
 * Defines the fulfillment group statuses as EnumType constants. Each carries whether further
 * processing may follow, whether it is partial, and whether it may be reached from any earlier
 * status; non-partial ones also carry the matching item status. Two constructors build the
 * constants: one sets the item status and leaves partialStatus false, the other sets partialStatus
 * and leaves the item status null. getHasNextProcessTypes filters the registered types on
 * hasNextProcess.
 */
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.order.service.type.ItemStatusType;

import java.util.List;
import java.util.stream.Collectors;

public class FulfillmentGroupStatusType extends EnumType<FulfillmentGroupStatusType> {

    /**
     * Order values run from 10 to 90 in steps of ten for the flow statuses, then 1000 and 1100 for
     * ERROR and ARCHIVED, the only two built with hasNextProcess false.
     */
    public static final FulfillmentGroupStatusType REJECTED = new FulfillmentGroupStatusType(10, "REJECTED", "Rejected", "승인 거절", "global.type.fulfillment.group.status.type.rejected", true, ItemStatusType.REJECTED, false);
    public static final FulfillmentGroupStatusType REQUESTED = new FulfillmentGroupStatusType(20, "REQUESTED", "Requested", "배송 요청중", "global.type.fulfillment.group.status.type.requested", true, ItemStatusType.PROCESSING, false);
    public static final FulfillmentGroupStatusType PROCESSING = new FulfillmentGroupStatusType(30, "PROCESSING", "Processing", "배송 준비중", "global.type.fulfillment.group.status.type.processing", true, ItemStatusType.FULFILL_PROCESSING, false);
    /**
     * FULFILLED, PARTIALLY_FULFILLED, DELIVERED and PARTIALLY_DELIVERED are the only constants
     * here that are completable.
     */
    public static final FulfillmentGroupStatusType FULFILLED = new FulfillmentGroupStatusType(40, "FULFILLED", "Fulfilled", "배송중", "global.type.fulfillment.group.status.type.fulfilled", true, ItemStatusType.FULFILLED, true);
    /**
     * Built with the partial-status constructor, so getItemStatusType returns null for it, as it
     * does for PARTIALLY_DELIVERED; callers mapping to an item status must handle that.
     */
    public static final FulfillmentGroupStatusType PARTIALLY_FULFILLED = new FulfillmentGroupStatusType(50, "PARTIALLY_FULFILLED", "Partially Fulfilled", "일부 배송중", "global.type.fulfillment.group.status.type.partially.fulfilled", true, true, true);
    public static final FulfillmentGroupStatusType DELIVERED = new FulfillmentGroupStatusType(60, "DELIVERED", "Delivered", "배송 완료", "global.type.fulfillment.group.status.type.delivered", true, ItemStatusType.RETURNABLE, true);
    public static final FulfillmentGroupStatusType PARTIALLY_DELIVERED = new FulfillmentGroupStatusType(70, "PARTIALLY_DELIVERED", "Partially Delivered", "일부 배송완료", "global.type.fulfillment.group.status.type.partially.delivered", true, true, true);
    public static final FulfillmentGroupStatusType COMPLETED = new FulfillmentGroupStatusType(80, "COMPLETED", "Completed", "구매 확정", "global.type.fulfillment.group.status.type.completed", true, ItemStatusType.COMPLETED, false);
    public static final FulfillmentGroupStatusType CANCELLED = new FulfillmentGroupStatusType(90, "CANCELLED", "Cancelled", "배송 취소", "global.type.fulfillment.group.status.type.cancelled", true, ItemStatusType.CANCELLED, false);
    public static final FulfillmentGroupStatusType ERROR = new FulfillmentGroupStatusType(1000, "ERROR", "Error", "에러", "global.type.fulfillment.group.status.type.error", false, ItemStatusType.NOT_AVAILABLE, false);
    public static final FulfillmentGroupStatusType ARCHIVED = new FulfillmentGroupStatusType(1100, "ARCHIVED", "Archived", "삭제처리", "global.type.fulfillment.group.status.type.archived", false, ItemStatusType.NOT_AVAILABLE, false);

    /**
     * 다음 처리가 가능한 제품인지 확인한다.
     */
    private boolean hasNextProcess;

    /**
     * 부분적인 상태인지 여부
     */
    private boolean partialStatus;

    /**
     * 시계열상 모든 과거를 포함하여 해당 상태가 되도 되는지 여부
     * 예를 들어, CANCELLED 상태가 completable 이면, ERROR 나 REQUESTED 등의 상태에서도 해당 상태로 변경할 수 있다는 의미임.
     */
    private boolean completable;


    /**
     * Stays null unless the first constructor is used.
     */
    private ItemStatusType itemStatusType = null;

    /**
     * Leaves partialStatus false.
     */
    public FulfillmentGroupStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean hasNextProcess, ItemStatusType itemStatusType, boolean completable) {
        super(order, type, friendlyType, description, messageKey);
        this.hasNextProcess = hasNextProcess;
        this.itemStatusType = itemStatusType;
        this.completable = completable;
    }

    /**
     * Sets no item status, so itemStatusType keeps its null initial value.
     */
    public FulfillmentGroupStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean hasNextProcess, boolean partialStatus, boolean completable) {
        super(order, type, friendlyType, description, messageKey);
        this.hasNextProcess = hasNextProcess;
        this.partialStatus = partialStatus;
        this.completable = completable;
    }

    /**
     * Leaves every flag false and the item status null, so a status made this way is never
     * returned by getHasNextProcessTypes.
     */
    public FulfillmentGroupStatusType(int order, String type, String friendlyType) {
        super(order, type, friendlyType);
    }

    /**
     * Casts each registered EnumType back to this class, keeps those with hasNextProcess set and
     * collects them. Of the constants declared here, that is REJECTED through CANCELLED, nine in
     * all, with ERROR and ARCHIVED left out. The list keeps the order that getTypes gives.
     */
    public static List<FulfillmentGroupStatusType> getHasNextProcessTypes() {
        List<EnumType> types = getTypes(FulfillmentGroupStatusType.class);
        return types.stream()
                .filter(type -> ((FulfillmentGroupStatusType) type).hasNextProcess)
                .map(type -> (FulfillmentGroupStatusType) type)
                .collect(Collectors.toList());
    }

    public boolean isHasNextProcess() {
        return hasNextProcess;
    }

    public boolean isPartialStatus() {
        return partialStatus;
    }

    public boolean isCompletable() {
        return completable;
    }

    public ItemStatusType getItemStatusType() {
        return itemStatusType;
    }
}
