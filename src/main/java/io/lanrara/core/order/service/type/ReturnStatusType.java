/*
 * Declares the return-request statuses as EnumType constants. Each carries the item status to
 * apply to the returned items, plus three flags: whether stock is recounted, whether a refund
 * happened, and whether the return is finished. Static helpers pick constants by these flags
 * through EnumType.getTypes. One of them caches the picked codes in a shared static list the first
 * time it runs. Another returns a fixed list of in-progress statuses.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;

@Getter
public class ReturnStatusType extends EnumType<ReturnStatusType> implements RemainQuantityCountable {

    /**
     * Cache of type codes filled by getRemainQuantityCountables; it starts empty and is appended
     * to only while empty, under the class lock.
     */
    private static final List<String> REMAIN_QUANTITY_COUNTABLE_TYPES = new ArrayList<>();

    public static final ReturnStatusType REQUESTED = new ReturnStatusType(10, "REQUESTED", "Requested", "반품 신청", "global.type.return.status.type.requested", false, ItemStatusType.RETURN_REQUEST, false);
    public static final ReturnStatusType APPROVED = new ReturnStatusType(20, "APPROVED", "Approved", "반품 신청 확인", "global.type.return.status.type.approved", false, ItemStatusType.RETURNING, false);
    public static final ReturnStatusType IN_COLLECT = new ReturnStatusType(30, "IN_COLLECT", "In Collect", "반품 수거 중", "global.type.return.status.type.in.collect", false, ItemStatusType.RETURNING, false);
    public static final ReturnStatusType IN_INSPECT = new ReturnStatusType(40, "IN_INSPECT", "In Inspect", "반품 상품 확인 중", "global.type.return.status.type.in.inspect", false, ItemStatusType.RETURNING, false);
    /**
     * The refunded flag is true for REFUNDED, TRANS_EXCHANGE and PAYMENT_REQUIRED, not only for
     * the completed refund.
     */
    public static final ReturnStatusType REFUNDED = new ReturnStatusType(50, "REFUNDED", "Refunded", "환불 완료", "global.type.return.status.type.refunded", false, ItemStatusType.RETURNED, true);
    /**
     * Constants built with the nine-argument constructor (CANCELLED, REJECTED and ARCHIVED) are
     * the only ones marked terminated, and they are also the only ones with the stock-recount flag
     * set.
     */
    public static final ReturnStatusType CANCELLED = new ReturnStatusType(60, "CANCELLED", "Cancelled", "반품 취소", "global.type.return.status.type.cancelled", true, ItemStatusType.RETURN_CANCELLED, false, true);
    public static final ReturnStatusType TRANS_EXCHANGE = new ReturnStatusType(70, "TRANS_EXCHANGE", "Transition exchange order", "교환으로 전환", "global.type.return.status.type.trans.exchange", false, ItemStatusType.NOT_AVAILABLE, true);
    public static final ReturnStatusType REJECTED = new ReturnStatusType(80, "REJECTED", "Rejected", "반품 요청 거절", "global.type.return.status.type.rejected", true, ItemStatusType.NOT_RETURNABLE, false, true);
    public static final ReturnStatusType CSR_OWNED = new ReturnStatusType(90, "CSR_OWNED", "CSR Owned", "CS 담당자 처리 중", "global.type.return.status.type.csr.owned", false, ItemStatusType.NOT_AVAILABLE, false);
    public static final ReturnStatusType ARCHIVED = new ReturnStatusType(100, "ARCHIVED", "Archived", "삭제됨", "global.type.return.status.type.archived", true, ItemStatusType.NOT_AVAILABLE, false, true);
    public static final ReturnStatusType PAYMENT_REQUIRED = new ReturnStatusType(200, "PAYMENT_REQUIRED", "Required pay a claim charge fee", "교환 비용 청구", "global.type.return.status.type.required.payment", false, ItemStatusType.IN_PROCESS, true);

    //환불 완료 및 wait 상태 등으로 재고 산정이 수행돼야 하는 경우 true
    private boolean remainQuantityCountable;
    //환불 처리된 상태
    private boolean refunded;

    //완료, 승인 거절, 반품 철회 처리된 반품 상태
    private boolean terminated;

    //이 반품 상태를 적용했을 때 반품 요청된 상품에 적용될 상태
    private ItemStatusType itemStatusType;

    /**
     * Leaves terminated at its default false, so every status built here counts as unfinished.
     */
    public ReturnStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean remainQuantityCountable, ItemStatusType itemStatusType, boolean refunded) {
        super(order, type, friendlyType, description, messageKey);
        this.remainQuantityCountable = remainQuantityCountable;
        this.itemStatusType = itemStatusType;
        this.refunded = refunded;
    }

    public ReturnStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean remainQuantityCountable, ItemStatusType itemStatusType, boolean refunded, boolean terminated) {
        super(order, type, friendlyType, description, messageKey);
        this.remainQuantityCountable = remainQuantityCountable;
        this.itemStatusType = itemStatusType;
        this.refunded = refunded;
        this.terminated = terminated;
    }

    /**
     * Scans every registered ReturnStatusType and keeps those whose stock-recount flag is set;
     * with the constants above that yields CANCELLED, REJECTED and ARCHIVED, in whatever order
     * EnumType.getTypes returns them.
     */
    public static List<ReturnStatusType> getRemainQuantityCountableTypes() {
        List<EnumType> types = EnumType.getTypes(ReturnStatusType.class);
        List<ReturnStatusType> returnTypes = types.stream().filter(type -> ((ReturnStatusType) type).isRemainQuantityCountable()).map(type -> ((ReturnStatusType) type)).collect(Collectors.toList());
        return returnTypes;
    }

    /**
     * Builds the code list on the first call and returns that same list instance on later calls;
     * synchronized keeps two first callers from filling it twice. If no status had the flag set,
     * the list would stay empty and be rebuilt on every call.
     */
    public static synchronized List<String> getRemainQuantityCountables() {
        if(CollectionUtils.isNotEmpty(REMAIN_QUANTITY_COUNTABLE_TYPES)) {
            return REMAIN_QUANTITY_COUNTABLE_TYPES;
        }
        List<ReturnStatusType> countable = ReturnStatusType.getRemainQuantityCountableTypes();
        for(ReturnStatusType type : countable) {
            if(type.isRemainQuantityCountable()) {
                REMAIN_QUANTITY_COUNTABLE_TYPES.add(type.getType());
            }
        }
        return REMAIN_QUANTITY_COUNTABLE_TYPES;
    }

    /**
     * Fixed list of five statuses; CSR_OWNED and TRANS_EXCHANGE are left out even though neither
     * is terminated.
     */
    public static List<ReturnStatusType> getReturnStatusTypesInProgress() {
        return CollectionUtil.list(REQUESTED, APPROVED, IN_COLLECT, IN_INSPECT, PAYMENT_REQUIRED);
    }

    /**
     * Same scan as getRemainQuantityCountableTypes but on the terminated flag, which is set only
     * through the nine-argument constructor.
     */
    public static List<ReturnStatusType> getTerminatedReturnStatusTypes() {
        List<EnumType> types = EnumType.getTypes(ReturnStatusType.class);
        List<ReturnStatusType> returnTypes = types.stream().filter(type -> ((ReturnStatusType) type).isTerminated()).map(type -> ((ReturnStatusType) type)).collect(Collectors.toList());
        return returnTypes;
    }

}
