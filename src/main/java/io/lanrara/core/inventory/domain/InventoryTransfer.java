/*
 * Describes a transfer of stock from a source location to a target location as an essential entity
 * with a message, a cause type, a desired date, a status type and a list of transfer items. Each
 * setter is paired with a getter of the same type.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.core.inventory.service.type.InventoryTransferCauseType;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.location.domain.Location;

import java.time.LocalDateTime;
import java.util.List;

public interface InventoryTransfer extends EssentialEntity {

    Location getSourceLocation();

    void setSourceLocation(Location sourceLocation);

    Location getTargetLocation();

    void setTargetLocation(Location targetLocation);

    String getMessage();

    void setMessage(String message);

    InventoryTransferCauseType getInventoryTransferCauseType();

    void setInventoryTransferCauseType(InventoryTransferCauseType inventoryTransferCauseType);

    /**
     * A LocalDateTime carries no zone or offset, so the desired date is read as local time
     * wherever it is used.
     */
    LocalDateTime getDesiredDate();

    void setDesiredDate(LocalDateTime desiredDate);

    InventoryTransferStatusType getInventoryTransferStatusType();

    void setInventoryTransferStatusType(InventoryTransferStatusType inventoryTransferStatusType);

    /**
     * The lines being moved, returned as a List of transfer items.
     */
    List<InventoryTransferItem> getInventoryTransferItems();

    void setInventoryTransferItems(List<InventoryTransferItem> inventoryTransferItems);
}
