/*
 * Declares the operations on transfers of stock between locations: looking one up by id, creating
 * one from a request or from a fulfillment shortage, and moving it through accepted, dispatched,
 * completed or rejected states. Every operation except lookup declares InventoryTransferException.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.dto.InventoryTransferDTO;
import io.lanrara.core.inventory.service.exception.InventoryTransferException;
import io.lanrara.core.location.domain.Location;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;

public interface InventoryTransferService {

    public InventoryTransfer findInventoryTransferById(Long inventoryTransferId);

    public InventoryTransfer createInventoryTransfer(InventoryTransferDTO inventoryTransferDTO) throws InventoryTransferException;

    /**
     * Requests quantity units of the item's SKU from sourceLocation when the item's own location
     * falls short.
     */
    public InventoryTransfer requestInventoryTransferDueToShortage(FulfillmentGroupItem item, Location sourceLocation, int quantity) throws InventoryTransferException;

    public InventoryTransfer acceptInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException;

    public InventoryTransfer dispatchInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException;

    public InventoryTransfer completeInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException;

    public InventoryTransfer rejectInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException;
}
