/*
 * Immutable pair of an item name and a FulfillmentType, both set by the only constructor; with no
 * setters, the values cannot change after creation.
 */
package io.lanrara.core.order.service.dto.cart;

import java.io.Serializable;

import org.dalnovan.core.order.service.type.FulfillmentType;

public class ItemMoveResult implements Serializable {

  protected String itemName;
  protected FulfillmentType fulfillmentType;

  public ItemMoveResult(String itemName, FulfillmentType fulfillmentType) {
    this.itemName = itemName;
    this.fulfillmentType = fulfillmentType;
  }

  public String getItemName() {
    return itemName;
  }

  public FulfillmentType getFulfillmentType() {
    return fulfillmentType;
  }
}
