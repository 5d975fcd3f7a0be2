/*
 * Declares the inventory-management operations: finding, creating, saving and archiving reserves;
 * moving reserved stock through fulfilment and delivery; recording history; adjusting and
 * transferring stock; and linking an order's reserves to its fulfilment group items.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.type.InventoryManageType;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Sku;

public interface InventoryManageService
{
	InventoryReserve findInventoryReserveById(Long reserveId);

	InventoryReserve create();

	InventoryReserve save(InventoryReserve inventoryReserve);

	InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId);
	/**
	 * Declared to throw any checked exception; the implementation's reserve rollback catches and
	 * prints such failures.
	 */
	void archive(Long reserveId) throws Exception;
	List<InventoryReserve> getInventoryReserveByFulfillmentGroupItemIds(List<Long> fulfillmentGroupItemIds);
	void fulfillInventory(List<Long> fulfillmentGroupItemIds) throws InventoryUnavailableException;

	void deliverInventory(List<Long> targetedFulfillmentGroupItemIds) throws InventoryUnavailableException;
	void createInventoryHistory(InventoryManageType inventoryManageType
		, Long inventoryId, Long requestedServiceId, Integer requestedQuantity, Integer previousQuantity
		, Integer changedQuantity);

	/**
	 * Each map value lists per-location items for its SKU; the implementation writes each saved
	 * reserve id back into its item.
	 */
	void reserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException;

	void adjustInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException;

	/**
	 * Works from the order id alone, while the overload below works item by item from a request
	 * map.
	 */
	void cancelReserveInventory(Long orderId) throws InventoryUnavailableException;

	void cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException;

	void revertCancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities)
		throws InventoryUnavailableException;

	void transferInventory(InventoryTransfer inventoryTransfer) throws InventoryUnavailableException;

	void arrangeInventoryByOrderId(Long orderId) throws InventoryUnavailableException;
}
