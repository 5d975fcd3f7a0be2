/*
 * Manages stock records and the reserves held against them. Reserving checks the inventory for a
 * SKU and location, reuses or replaces a reserve found by fulfilment group item, and saves it,
 * writing the reserve id back into the request item so that later cancel and revert calls can find
 * the same reserve. Fulfilment turns active reserves into fulfil records, lowers stock and
 * archives the reserve; adjustment sets stock to an absolute figure; transfer moves quantity
 * between two locations. Fulfilment and adjustment log each stock change through
 * createInventoryHistory. Most writing methods run in a transaction on "rcmTransactionManager",
 * and the batch methods also roll back on InventoryUnavailableException.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.inventory.dao.InventoryManageDao;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryFulfill;
import io.lanrara.core.inventory.domain.InventoryHistory;
import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.InventoryTransferItem;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.type.FulfillType;
import io.lanrara.core.inventory.service.type.InventoryManageType;
import io.lanrara.core.inventory.service.type.OperationType;
import io.lanrara.core.location.domain.Location;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInventoryManageService")
public class InventoryManageServiceImpl implements InventoryManageService
{
	@Resource(name = "rcmInventoryManageDao")
	protected InventoryManageDao inventoryManageDao;

	@Resource(name = "blInventoryService")
	protected InventoryService inventoryService;

	@Resource(name = "blFulfillmentGroupService")
	protected FulfillmentGroupService fulfillmentGroupService;

	@Resource(name = "blOrderService")
	protected OrderService orderService;

	@Override public InventoryReserve findInventoryReserveById(Long id)
	{
		return inventoryManageDao.findInventoryReserveById(id);
	}

	@Override
	public InventoryReserve create()
	{
		return inventoryManageDao.create();
	}

	@Override
	@Transactional("rcmTransactionManager")
	public InventoryReserve save(InventoryReserve inventoryReserve)
	{
		return inventoryManageDao.save(inventoryReserve);
	}

	@Override public InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId)
	{
		return inventoryManageDao.findInventoryReserveByFulfillmentGroupItemId(fulfillmentGroupItemId);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void archive(Long reserveId) throws Exception
	{
		inventoryManageDao.archiveInventoryReserve(reserveId);
	}

	@Override
	public List<InventoryReserve> getInventoryReserveByFulfillmentGroupItemIds(List<Long> fulfillmentGroupItemIds)
	{
		return inventoryManageDao.getInventoryReserveByFulfillmentGroupItems(fulfillmentGroupItemIds);
	}

	@Override
	@Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
	public void fulfillInventory(List<Long> fulfillmentGroupItemIds) throws InventoryUnavailableException
	{
		// A null or empty id list does nothing; archived reserves are skipped, so a repeated call
		// does not fulfil the same reserve twice.
		if (CollectionUtils.isNotEmpty(fulfillmentGroupItemIds))
		{
			List<InventoryReserve> reserves = getInventoryReserveByFulfillmentGroupItemIds(fulfillmentGroupItemIds);
			if (CollectionUtils.isNotEmpty(reserves))
			{
				for (InventoryReserve reserve : reserves)
				{
					if (reserve.isArchived())
					{
						continue;
					}
					Long fulfillmentGroupItemId = reserve.getFulfillmentGroupItemId();
					FulfillmentGroupItem item = fulfillmentGroupService
						.findFulfillmentGroupItemById(fulfillmentGroupItemId);
					int requestedQuantity = reserve.getQuantity();
					Inventory inventory = reserve.getInventory();
					int previousQuantity = inventory.getQuantity();
					// Stock is lowered by the full reserved quantity; the previous quantity and
					// the returned change are kept for the history entry.
					int changedQuantity = inventory.changeQuantity(OperationType.DECREASE, requestedQuantity);
					InventoryFulfill fulfill = inventoryManageDao.createInventoryFulfill();
					fulfill.setFulfillmentGroupItem(item);
					fulfill.setFulfillType(FulfillType.FULFILLED.getType());
					fulfill.setInventory(inventory);
					fulfill.setQuantity(requestedQuantity);
					fulfill = inventoryManageDao.saveInventoryFulfill(fulfill);
					// Archiving here is what makes a later call skip this reserve.
					inventoryManageDao.archiveInventoryReserve(reserve.getId());
					inventoryService.save(inventory);
					createInventoryHistory(InventoryManageType.FULFILLED
						, inventory.getId(), fulfill.getId(), requestedQuantity, previousQuantity, changedQuantity);
				}
			}
		}
	}

	@Override
	@Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
	public void deliverInventory(List<Long> targetedFulfillmentGroupItemIds) throws InventoryUnavailableException
	{
		if (CollectionUtils.isNotEmpty(targetedFulfillmentGroupItemIds))
		{
			inventoryManageDao.deliverInventory(targetedFulfillmentGroupItemIds);
		}
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void createInventoryHistory(InventoryManageType inventoryManageType, Long inventoryId, Long requestedServiceId
		, Integer requestedQuantity, Integer previousQuantity, Integer changedQuantity)
	{
		// Any exception while building or saving the history entry is printed and swallowed, so a
		// history failure never aborts the stock change that called it.
		try
		{
			InventoryHistory history = inventoryManageDao.createInventoryHistory();
			history.setInventoryId(inventoryId);
			history.setInventoryManageType(inventoryManageType);

			history.setRequestedQuantity(requestedQuantity);
			history.setRequestedServiceId(requestedServiceId);

			history.setPreviousQuantity(previousQuantity);
			history.setChangedQuantity(changedQuantity);

			inventoryManageDao.saveHistory(history);
		}
		catch (Exception e)
		{
			ExceptionUtil.printStackTrace(e);
		}
	}

	protected List<InventoryFulfill> getInventoryFulfills(List<Long> targetedFulfillmentGroupItemIds)
	{
		return inventoryManageDao.getInventoryFulfills(targetedFulfillmentGroupItemIds);
	}

	@Override
	@Transactional(value = "rcmTransactionManager"
		, rollbackFor = InventoryUnavailableException.class)
	public void reserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException
	{
		// Collects the ids of reserves saved so far in this call; the per-item method archives
		// them if an item ends with no reserve.
		List<Long> handledReserveIds = new ArrayList<>();
		for (Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet())
		{
			Sku sku = entry.getKey();
			RequestInventoryDTO dto = entry.getValue();
			// Each request item is one location's quantity for the SKU; items are reserved in map
			// order, and the first unavailable one throws.
			for (InventoryItem item : dto.getInventories())
			{
				reserveInventory(sku, item, handledReserveIds);
			}
		}
	}

	@Override
	@Transactional(value = "rcmTransactionManager"
		, rollbackFor = InventoryUnavailableException.class)
	public void adjustInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException
	{
		for (Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet())
		{
			Sku sku = entry.getKey();
			RequestInventoryDTO dto = entry.getValue();
			for (InventoryItem item : dto.getInventories())
			{
				adjustInventory(sku, item);
			}
		}
	}

	@Override
	@Transactional(value = "rcmTransactionManager"
		, rollbackFor = InventoryUnavailableException.class)
	public void cancelReserveInventory(Long orderId) throws InventoryUnavailableException
	{
		// Archiving is delegated to the DAO by order id, with no quantity or SKU check here.
		inventoryManageDao.archiveInventoryReserveByOrderId(orderId);
	}

	/**
	 * Archive InventoryReserve and Cancel it.
	 * @param skuQuantities requestInventoryDTO for cancel
	 * @throws InventoryUnavailableException no inventory exists for a requested item
	 */
	@Override
	@Transactional(value = "rcmTransactionManager"
		, rollbackFor = InventoryUnavailableException.class)
	public void cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException
	{
		for (Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet())
		{
			Sku sku = entry.getKey();
			// Only CHECK_QUANTITY SKUs have reserves cancelled; items for which no reserve is
			// found are skipped without error.
			if (sku.getInventoryType().equals(InventoryType.CHECK_QUANTITY))
			{
				RequestInventoryDTO dto = entry.getValue();
				for (InventoryItem item : dto.getInventories())
				{
					InventoryReserve reserve = getInventoryReserve(sku, item);
					if (reserve != null)
					{
						reserve.setActive(false);
						reserve.setArchived(true);
						reserve = save(reserve);
						// Writing the id back lets revertCancelReserveInventory find this same
						// reserve by id.
						item.inventoryReserveId(reserve.getId());
					}
				}
			}
		}
	}

	/**
	 *  Revert InventoryReserve status.
	 * @param skuQuantities inventory item entity for revert cancel inventory reserve.
	 * @throws InventoryUnavailableException no inventory exists for a requested item
	 */
	@Override
	@Transactional(value = "rcmTransactionManager"
		, rollbackFor = InventoryUnavailableException.class)
	public void revertCancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities)
		throws InventoryUnavailableException
	{
		for (Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet())
		{
			Sku sku = entry.getKey();
			RequestInventoryDTO dto = entry.getValue();
			for (InventoryItem item : dto.getInventories())
			{
				// Unlike cancel, revert does not filter by inventory type, so it reactivates any
				// reserve found.
				InventoryReserve reserve = getInventoryReserve(sku, item);
				if (reserve != null)
				{
					reserve.setActive(true);
					reserve.setArchived(false);
					reserve = save(reserve);
					item.inventoryReserveId(reserve.getId());
				}
			}
		}
	}

	@Override public void transferInventory(InventoryTransfer inventoryTransfer)
		throws InventoryUnavailableException
	{
		Location sourceLocation = inventoryTransfer.getSourceLocation();
		Location targetLocation = inventoryTransfer.getTargetLocation();

		// Source and target records are collected and saved in a single call after every item is
		// processed; a missing source inventory throws before anything is saved.
		List<Inventory> inventories = new ArrayList<>();
		for (InventoryTransferItem item : inventoryTransfer.getInventoryTransferItems())
		{
			Sku sku = item.getSku();
			int quantity = item.getQuantity();
			Inventory inventory = inventoryService.findInventory(sku, sourceLocation.getId());
			if (inventory == null)
			{
				throw new InventoryUnavailableException("Not Available Inventory. Sku id is " + sku.getId()
					+ " and source location id is " + sourceLocation.getId());
			}
			inventory.changeQuantity(OperationType.DECREASE, quantity);

			Inventory targetInventory = inventoryService.findInventory(sku, targetLocation.getId());
			if (targetInventory == null)
			{
				// A target location without a record for the SKU gets a new one that starts at the
				// transferred quantity; moving 4 units, for example, creates a record holding 4.
				targetInventory = inventoryService.create();
				targetInventory.setQuantity(quantity);
				targetInventory.setLocation(targetLocation);
				targetInventory.setSku(sku);
			}
			else
			{
				targetInventory.changeQuantity(OperationType.INCREASE, quantity);
			}
			inventories.add(inventory);
			inventories.add(targetInventory);
		}
		inventoryService.saveInventories(inventories);
	}

	@Override
	@Transactional(value = "rcmTransactionManager"
		, rollbackFor = InventoryUnavailableException.class)
	public void arrangeInventoryByOrderId(Long orderId) throws InventoryUnavailableException
	{
		// Reserves already tied to a fulfilment group item are left alone; only the unlinked ones
		// are matched against the order's items.
		List<InventoryReserve> inventories = inventoryManageDao.getInventoryReserveByOrderId(orderId);
		Order order = orderService.findOrderById(orderId);
		List<FulfillmentGroupItem> fgis = order.getFulfillmentGroupItems();
		if (CollectionUtils.isNotEmpty(inventories))
		{
			// Tracks the items claimed in this call, so two identical reserves, say two of 2 units
			// of one SKU at one location, go to two different matching items rather than both to
			// the first.
			Set<Long> linkedItemIds = new HashSet<>();
			for (InventoryReserve reserve : inventories)
			{
				if (reserve.getFulfillmentGroupItemId() == null)
				{
					// The loop stops at the first matching fulfilment group item that has not
					// already been assigned a reserve in this call.
					for (FulfillmentGroupItem fgi : fgis)
					{
						boolean sameItem = checkAllocatedFulfillmentGroupItem(fgi, reserve);
						if (sameItem && linkedItemIds.add(fgi.getId()))
						{
							reserve.setFulfillmentGroupItemId(fgi.getId());
							save(reserve);
							break;
						}
					}
				}
			}
		}
	}

	private boolean checkAllocatedFulfillmentGroupItem(FulfillmentGroupItem fgi, InventoryReserve reserve)
	{
		// Inactive reserves never match. A match needs the same SKU id, an equal quantity, and the
		// fulfilment group's location equal to the reserve inventory's location; the order item
		// must be a SkuAccessor for the cast.
		if (!reserve.isActive())
		{
			return false;
		}
		Long skuId = reserve.getInventory().getSku().getId();
		Sku sku = ((SkuAccessor) fgi.getOrderItem()).getSku();

		return skuId.equals(sku.getId()) && fgi.getQuantity() == reserve.getQuantity()
			&& fgi.getFulfillmentGroup().getLocationId().equals(reserve.getInventory().getLocation().getId());
	}

	protected void reserveInventory(Sku sku, InventoryItem item, List<Long> handledReserveIds)
		throws InventoryUnavailableException
	{
		Inventory inventory = inventoryService.findInventory(sku, item.getLocationId());
		if (inventory == null)
		{
			throw new InventoryUnavailableException("Not Available Inventory", sku.getId()
				, item.getLocationId(), item.getFulfillmentType(), item.getQuantity());
		}

		InventoryReserve reserve;
		if (item.getInventoryReserveId() != null)
		{
			// A request that already carries a reserve id reactivates that reserve without
			// checking the orderable quantity again.
			reserve = findInventoryReserveById(item.getInventoryReserveId());
			reserve.setActive(true);
			reserve.setArchived(false);
		}
		else
		{
			Integer quantity = item.getQuantity();

			// Only new or replacement reserves are checked against the orderable quantity; asking
			// for 5 when 3 are orderable throws.
			if (inventory.getOrderableQuantity() < quantity)
			{
				throw new InventoryUnavailableException("Not enough quantity. Request quantity is " + quantity
					+ " and inventory orderable quantity is " + inventory.getOrderableQuantity() + ". Requested "
					+ "InventoryItem is " + item.toString());
			}

			reserve = findInventoryReserveByFulfillmentGroupItemId(item.getFulfillmentGroupItemId());

			boolean doCreate = true;
			// An identical active reserve (same quantity, SKU and location), as when the same item
			// is reserved again, is kept and saved as it is below.
			if (reserve != null && reserve.isActive())
			{
				if (reserve.getQuantity().equals(item.getQuantity())
					&& reserve.getInventory().getSku().getId().equals(item.getSkuId())
					&& reserve.getInventory().getLocation().getId().equals(item.getLocationId()))
				{
					doCreate = false;
				}
				else
				{
					// An active reserve for the same fulfilment group item that differs in
					// quantity, SKU or location is marked inactive and archived, and a newly
					// created reserve takes its place.
					reserve.setActive(false);
					reserve.setArchived(true);
				}
			}

			if (doCreate)
			{
				reserve = create();
				reserve.setConfirmed(false);
				reserve.setFulfillmentGroupItemId(item.getFulfillmentGroupItemId());
				reserve.setQuantity(item.getQuantity());
				reserve.setOrderId(item.getOrderId());
				reserve.setInventory(inventory);
			}
		}

		if (reserve != null)
		{
			// The saved reserve's id goes back onto the item and into handledReserveIds, so it can
			// be archived if a later item in this call fails.
			reserve = this.save(reserve);
			item.inventoryReserveId(reserve.getId());
			handledReserveIds.add(reserve.getId());
		}
		else
		{
			// With no reserve, the reserves already saved earlier in this call are archived one by
			// one, with failures printed, before the exception is raised.
			for (Long reserveId : CollectionUtils.emptyIfNull(handledReserveIds))
			{
				try
				{
					this.archive(reserveId);
				}
				catch (Exception e)
				{
					ExceptionUtil.printStackTrace(e);
				}
			}
			throw new InventoryUnavailableException("Not handled reserve inventory. To reserve item was "
				+ item.toString());
		}
	}

	protected void adjustInventory(Sku sku, InventoryItem item) throws InventoryUnavailableException
	{
		Inventory inventory = inventoryService.findInventory(sku, item.getLocationId());
		if (inventory == null)
		{
			throw new InventoryUnavailableException("Not Available Inventory", sku.getId()
				, item.getLocationId(), item.getFulfillmentType(), item.getQuantity());
		}

		int requestedQuantity = item.getQuantity();
		int previousQuantity = inventory.getQuantity();
		// Stock is set to the requested figure rather than changed by it, and the history records
		// the difference; 10 on hand and a request of 7 gives a change of -3.
		int changedQuantity = requestedQuantity - previousQuantity;
		inventory.setQuantity(requestedQuantity);
		inventoryService.save(inventory);

		createInventoryHistory(InventoryManageType.ADJUST, inventory.getId(), null
			, requestedQuantity, previousQuantity, changedQuantity);
	}

	private InventoryReserve getInventoryReserve(Sku sku, InventoryItem item) throws InventoryUnavailableException
	{
		Inventory inventory = inventoryService.findInventory(sku, item.getLocationId());
		if (inventory == null)
		{
			throw new InventoryUnavailableException("Not Available Inventory", sku.getId(), item.getLocationId()
				, item.getFulfillmentType(), item.getQuantity());
		}

		InventoryReserve reserve;
		// The item's reserve id is used first, then its fulfilment group item id; with neither,
		// null is returned and callers skip the item. Missing inventory throws even when a reserve
		// id is present.
		if (item.getInventoryReserveId() == null)
		{
			if (item.getFulfillmentGroupItemId() != null)
			{
				reserve = findInventoryReserveByFulfillmentGroupItemId(item.getFulfillmentGroupItemId());
			}
			else
			{
				reserve = null;
			}
		}
		else
		{
			reserve = findInventoryReserveById(item.getInventoryReserveId());
		}
		return reserve;
	}

}
