package io.lanrara.core.order.domain;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

public interface FulfillmentStatus {

    FulfillmentGroupStatusType getStatus();

    /**
     * 이 주문묶음이 이행되었는지 정확히 파악하지 않고 Light 하게 검사하기 위해 사용.
     */
    default boolean isDelivered() {
        return this.getStatus() != null && this.getStatus().equals(FulfillmentGroupStatusType.DELIVERED);
    }

    /**
     * 이 주문묶음이 이행을 완료했는지 정확히 파악하지 않고 Light 하게 검사하기 위해 사용.
     */
    default boolean isCompleted() {
        return this.getStatus() != null && this.getStatus().equals(FulfillmentGroupStatusType.COMPLETED);
    }
}
