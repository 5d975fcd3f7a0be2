/*
 * Defines a persisted hold on inventory stock for an order's fulfillment group item, with a
 * quantity and a confirmed flag, along with the soft-delete and history contracts it inherits.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;

public interface InventoryReserve extends Serializable, SoftDelete, Historical {

    @Override
    Long getId();

    void setId(Long id);

    Inventory getInventory();

    void setInventory(Inventory inventory);

    Long getFulfillmentGroupItemId();

    void setFulfillmentGroupItemId(Long fulfillmentGroupItemId);

    Long getOrderId();

    void setOrderId(Long orderId);

    Boolean isConfirmed();

    void setConfirmed(Boolean confirmed);

    Integer getQuantity();

    void setQuantity(Integer quantity);

    /**
     * Returns a fixed 120 unless an implementation overrides it.
     */
    default Integer getRemovalPeriodDays() {
        return 120;
    }
}
