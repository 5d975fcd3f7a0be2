/*
 * Declares a record of stock fulfilled from one Inventory for one FulfillmentGroupItem, with a
 * quantity, a fulfill type and a completion flag. It is soft-deletable and historical.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.inventory.service.type.FulfillType;

import java.io.Serializable;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;

public interface InventoryFulfill extends Serializable, SoftDelete, Historical {

    @Override
    Long getId();

    void setId(final Long id);

    Inventory getInventory();

    void setInventory(final Inventory inventory);

    FulfillmentGroupItem getFulfillmentGroupItem();

    void setFulfillmentGroupItem(final FulfillmentGroupItem fulfillmentGroupItem);

    Integer getQuantity();

    void setQuantity(final Integer quantity);

    FulfillType getFulfillType();

    /**
     * Takes the raw type key string, while getFulfillType returns the resolved FulfillType.
     */
    void setFulfillType(final String fulfillType);

    Boolean isComplete();

    void setComplete(final Boolean complete);

    /**
     * Fixed at 120 days for any implementation that does not override it.
     */
    default Integer getRemovalPeriodDays() {
        return 120;
    }
}
