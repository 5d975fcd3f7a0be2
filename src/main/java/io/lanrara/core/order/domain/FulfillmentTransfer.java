/*
 * Contract for an inventory transfer tied to a fulfillment group item and a quantity, with a copy
 * method that attaches the copy to a different item.
 */
package io.lanrara.core.order.domain;

import io.lanrara.core.inventory.domain.InventoryTransfer;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;

public interface FulfillmentTransfer extends InventoryTransfer {

    FulfillmentGroupItem getFulfillmentGroupItem();

    void setFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem);

    Integer getQuantity();

    void setQuantity(Integer quantity);

    FulfillmentTransfer clone(FulfillmentGroupItem clonedFulfillmentGroupItem);
}
