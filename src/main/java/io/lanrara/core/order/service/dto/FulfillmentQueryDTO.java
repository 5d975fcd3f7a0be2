/*
 * Holds the paging and filter criteria for looking up fulfillments: a page size, the id where the
 * next batch starts, and the fulfillment type, fulfillment group status and order status to match.
 * It can be built from the all-args constructor in field order, or from the no-args one followed
 * by with-methods.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;

@Getter
@AllArgsConstructor
@NoArgsConstructor
public class FulfillmentQueryDTO implements Serializable {
    protected Integer pageSize;
    protected Long lastId; //다음에 처리되어야 할 배송(출고)건의 id
    protected FulfillmentType fulfillmentType; //배송 타입
    protected FulfillmentGroupStatusType fulfillmentGroupStatusType; //배송 상태
    protected OrderStatusType orderStatusType; //주문 상태

    /**
     * Takes an int, so the chained form cannot reset pageSize to null; only the constructors leave
     * it null.
     */
    public FulfillmentQueryDTO withPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public FulfillmentQueryDTO withLastId(Long lastId) {
        this.lastId = lastId;
        return this;
    }

    public FulfillmentQueryDTO withFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
        return this;
    }

    public FulfillmentQueryDTO withFulfillmentGroupStatusType(FulfillmentGroupStatusType fulfillmentGroupStatusType) {
        this.fulfillmentGroupStatusType = fulfillmentGroupStatusType;
        return this;
    }

    public FulfillmentQueryDTO withOrderStatusType(OrderStatusType orderStatusType) {
        this.orderStatusType = orderStatusType;
        return this;
    }
}
