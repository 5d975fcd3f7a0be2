/*
 * Holds the criteria of a fulfillment lookup: a page size, the last id seen, and filters by
 * fulfillment type, fulfillment group status and order status. It is built either in one step
 * through the five-argument constructor or step by step from the empty constructor with chained
 * with-methods. Every field stays null until it is set.
 */
package org.dalnovan.core.order.service.dto;

import java.io.Serializable;

import lombok.Getter;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;

@Getter
public class FulfillmentQueryDTO implements Serializable {

    /**
     * This is a boxed Integer, so it is null after the empty constructor, and the five-argument
     * constructor may also pass null.
     */
    protected Integer pageSize;

    protected Long lastId;

    protected FulfillmentType fulfillmentType;

    protected FulfillmentGroupStatusType fulfillmentGroupStatusType;

    protected OrderStatusType orderStatusType;

    /**
     * Takes a primitive int, so this method always stores a value. Passing a null Integer variable
     * here throws NullPointerException during unboxing, before the method runs.
     */
    public FulfillmentQueryDTO withPageSize(int pageSize){
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Leaves lastId as given, and null is accepted. This class does not check it against the page
     * size or the filters.
     */
    public FulfillmentQueryDTO withLastId(Long lastId){
        this.lastId = lastId;
        return this;
    }

    public FulfillmentQueryDTO withFulfillmentType(FulfillmentType fulfillmentType){
        this.fulfillmentType = fulfillmentType;
        return this;
    }

    public FulfillmentQueryDTO withFulfillmentGroupStatusType(FulfillmentGroupStatusType fulfillmentGroupStatusType){
        this.fulfillmentGroupStatusType = fulfillmentGroupStatusType;
        return this;
    }

    public FulfillmentQueryDTO withOrderStatusType(OrderStatusType orderStatusType){
        this.orderStatusType = orderStatusType;
        return this;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Long getLastId() {
        return lastId;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public FulfillmentGroupStatusType getFulfillmentGroupStatusType() {
        return fulfillmentGroupStatusType;
    }

    public OrderStatusType getOrderStatusType() {
        return orderStatusType;
    }

    /**
     * Assigns every argument as given, with no null checks and no defaults. Any of the five may be
     * null.
     */
    public FulfillmentQueryDTO(final Integer pageSize,
                               final Long lastId,
                               final FulfillmentType fulfillmentType,
                               final FulfillmentGroupStatusType fulfillmentGroupStatusType,
                               final OrderStatusType orderStatusType) {
        this.pageSize = pageSize;
        this.lastId = lastId;
        this.fulfillmentType = fulfillmentType;
        this.fulfillmentGroupStatusType = fulfillmentGroupStatusType;
        this.orderStatusType = orderStatusType;
    }

    public FulfillmentQueryDTO() {

    }
}
