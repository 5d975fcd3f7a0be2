/*
 * Defines the stages of a return, from request through refund, cancellation, rejection, CS
 * handling and termination. Each stage is flagged with whether items in that stage count toward a
 * remaining-quantity figure. Two static helpers list the flagged stages, either as constants or as
 * cached key strings.
 */
package org.dalnovan.core.order.domain.type;

import io.lanrara.common.enumeration.EnumType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ReturnStatusType extends EnumType<ReturnStatusType> {

    /**
     * Declared before the constants, so static initialization creates it first. It stays empty
     * until getRemainQuantityCountables fills it.
     */
    private static final List<String> REMAIN_QUANTITY_COUNTABLE_TYPES = new ArrayList<>();

    public static final ReturnStatusType REQUESTED = new ReturnStatusType(10, "REQUESTED", "Requested", "반품 신청", "global.type.return.status.type.requested", true);

    public static final ReturnStatusType APPROVED = new ReturnStatusType(20, "APPROVED", "Approved", "반품 신청 확인", "global.type.return.status.type.approved", true);

    public static final ReturnStatusType IN_COLLECT = new ReturnStatusType(30, "IN_COLLECT", "In Collect", "반품 수거 중", "global.type.return.status.type.in.collect", true);

    public static final ReturnStatusType IN_INSPECT = new ReturnStatusType(40, "IN_INSPECT", "In Inspect", "반품 상품 확인 중", "global.type.return.status.type.in.inspect", true);

    public static final ReturnStatusType REFUNDED = new ReturnStatusType(50, "REFUNDED", "Refunded", "환불 완료", "global.type.return.status.type.refunded", true);

    /**
     * CANCELLED, REJECTED and TERMINATED are the only values flagged false; CANCELLED and REJECTED
     * share order 60.
     */
    public static final ReturnStatusType CANCELLED = new ReturnStatusType(60, "CANCELLED", "Cancelled", "반품 취소", "global.type.return.status.type.cancelled", false);

    public static final ReturnStatusType REJECTED = new ReturnStatusType(60, "REJECTED", "Rejected", "반품 요청 거절", "global.type.return.status.type.rejected", false);

    public static final ReturnStatusType CSR_OWNED = new ReturnStatusType(70, "CSR_OWNED", "CSR Owned", "CS 담당자 처리 중", "global.type.return.status.type.csr.owned", true);

    public static final ReturnStatusType TERMINATED = new ReturnStatusType(80, "TERMINATED", "Terminated", "처리 중단", "global.type.return.status.type.terminated", false);

    /**
     * Builds a new list on each call by casting every registered EnumType of this class and
     * keeping those flagged true.
     */
    public static List<ReturnStatusType> getRemainQuantityCountableTypes() {
        List<EnumType> types = getTypes(ReturnStatusType.class);
        List<ReturnStatusType> returnTypes = new ArrayList<>();
        for (EnumType type : types) {
            if (((ReturnStatusType) type).isRemainQuantityCountable()) {
                returnTypes.add((ReturnStatusType) type);
            }
        }
        return returnTypes;
    }

    /**
     * On the first call, fills the cache with type keys, such as REQUESTED and CSR_OWNED but not
     * CANCELLED. It then returns that same list every time, so callers must not change it.
     * Synchronization keeps two concurrent first calls from filling it twice.
     */
    public static synchronized List<String> getRemainQuantityCountables() {
        if (CollectionUtils.isNotEmpty(REMAIN_QUANTITY_COUNTABLE_TYPES)) {
            return REMAIN_QUANTITY_COUNTABLE_TYPES;
        }
        List<ReturnStatusType> countable = getRemainQuantityCountableTypes();
        for (ReturnStatusType type : countable) {
            if (type.isRemainQuantityCountable()) {
                REMAIN_QUANTITY_COUNTABLE_TYPES.add(type.getType());
            }
        }
        return REMAIN_QUANTITY_COUNTABLE_TYPES;
    }

    private boolean remainQuantityCountable;

    public ReturnStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean remainQuantityCountable) {
        super(order, type, friendlyType, description, messageKey);

        this.remainQuantityCountable = remainQuantityCountable;
    }

    public boolean isRemainQuantityCountable() {
        return remainQuantityCountable;
    }
}
