/*
 * Declares a historical, soft-deletable log entry of one quantity change. It records the quantity
 * before the change, the quantity requested and the quantity actually changed, plus an
 * InventoryManageType. The inventory and the requesting service are held as plain Long ids rather
 * than entity references.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.inventory.service.type.InventoryManageType;

public interface InventoryHistory extends Historical, SoftDelete {
    /**
     * A plain id, not an Inventory reference, so reading it implies no join or fetch.
     */
    public Long getInventoryId();

    public void setInventoryId(final Long inventoryId);

    public Long getRequestedServiceId();

    public void setRequestedServiceId(final Long requestedServiceId);

    public Integer getPreviousQuantity();

    public void setPreviousQuantity(final Integer previousQuantity);

    public Integer getRequestedQuantity();

    public void setRequestedQuantity(final Integer requestedQuantity);

    public Integer getChangedQuantity();

    public void setChangedQuantity(final Integer changedQuantity);

    public InventoryManageType getInventoryManageType();

    public void setInventoryManageType(final InventoryManageType inventoryManageType);

    /**
     * Fixed at 120 days, matching InventoryFulfill, unless an implementation overrides it.
     */
    default Integer getRemovalPeriodDays() {
        return 120;
    }
}
