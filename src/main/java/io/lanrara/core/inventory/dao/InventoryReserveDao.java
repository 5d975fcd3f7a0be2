/*
 * Declares data access for inventory reserves, looked up by id or by fulfillment group item id,
 * with saving and archiving in place of deletion. It also creates and persists inventory fulfill
 * records and marks them complete in bulk by item id.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.core.inventory.domain.InventoryFulfill;
import io.lanrara.core.inventory.domain.InventoryReserve;

import java.util.List;

public interface InventoryReserveDao {

    InventoryReserve findInventoryReserveById(Long id);

    InventoryReserve save(InventoryReserve inventoryReserve);

    InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId);

    void archive(Long reserveId);

    List<InventoryReserve> getInventoryReserveByFulfillmentGroupItems(List<Long> fulfillmentGroupItemIds);

    /**
     * Callers fill in the returned instance and then pass it to persistInventoryFulfill.
     */
    InventoryFulfill createInventoryFulfill();

    void persistInventoryFulfill(InventoryFulfill fulfill);

    /**
     * Marks the inventoryFulfills of the given fulfillmentGroupItems as complete.
     * @param targetedFulfillmentGroupItemIds
     */
    void deliverInventory(List<Long> targetedFulfillmentGroupItemIds);



}
