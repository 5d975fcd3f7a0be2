/*
 * Mutable request bean holding an order id, an order item id and a FulfillmentType, filled through
 * setters after the default constructor.
 */
package io.lanrara.core.order.service.dto.cart;

import java.io.Serializable;

import org.dalnovan.core.order.service.type.FulfillmentType;

public class MoveCartItemForm implements Serializable {

  protected FulfillmentType fulfillmentType;
  /**
   * Boxed Long, so an id that was never supplied stays null rather than defaulting to zero;
   * readers must check before unboxing.
   */
  protected Long orderItemId;
  protected Long orderId;

  public FulfillmentType getFulfillmentType() {
    return fulfillmentType;
  }

  public Long getOrderItemId() {
    return orderItemId;
  }

  public Long getOrderId() {
    return orderId;
  }

  public void setFulfillmentType(final FulfillmentType fulfillmentType) {
    this.fulfillmentType = fulfillmentType;
  }

  public void setOrderItemId(final Long orderItemId) {
    this.orderItemId = orderItemId;
  }

  public void setOrderId(final Long orderId) {
    this.orderId = orderId;
  }
}
