/*
 * Declares inventory storage: query by an InventoryQueryDTO, single and list saves, and integer
 * counts per location, per SKU and for an inventory's reserve. It also declares lookup by id, the
 * SKU ids registered at a location, bulk registration from a RegisterInventoryDTO, a minimum id,
 * creation, archiving a location's inventory and permanent deletion by location id.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.dto.InventoryQueryDTO;
import io.lanrara.core.inventory.domain.dto.RegisterInventoryDTO;
import io.lanrara.core.location.domain.Location;

import java.util.List;

public interface InventoryDao {

	public List<Inventory> getInventories(InventoryQueryDTO target);
	public Inventory save(Inventory inventory);
	public Integer getInventoryCountFromLocation(Long locationId);
	public Integer getInventoryCountFromSku(Long skuId);
	public Integer getInventoryReserveCountFromInventory(Long inventoryId);
	public Inventory findInventoryById(Long inventoryId);
	public List<Long> getRegisteredSkuIds(Long locationId);
	public void registerInventories(RegisterInventoryDTO target);
	public void saveInventories(List<Inventory> inventories);
	public int getMinimumInventoryId();
	public Inventory create();
	public void archiveInventories(Location location, boolean archived);
	public void deleteInventoryPermanently(Long locationId);
}
