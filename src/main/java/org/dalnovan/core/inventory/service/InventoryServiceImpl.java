/*
 * Answers inventory questions for skus and orders, and changes stored sku quantities when
 * inventory is reserved, cancelled or re-reserved. Plain reads and writes go straight to the
 * inventory DAO. Availability, reservation, cancellation and revert-cancellation first ask the
 * extension manager's proxy. Only when it reports NOT_HANDLED does the class fall back to the
 * quantity stored on the sku, saved through the catalog service. getSkuInventoryMap builds a
 * sku-to-request map from an order's fulfillment groups, the same map shape that the reserve,
 * cancel and revert-cancel methods take and then pass to the cache service.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.inventory.dao.InventoryDao;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.InventoryQueryDTO;
import io.lanrara.core.inventory.domain.dto.RegisterInventoryDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.InventoryCacheService;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.type.OperationType;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blInventoryService")
public class InventoryServiceImpl implements ContextualInventoryService {

    /**
     * The Constant LOG.
     */
    private static final Log LOG = LogFactory.getLog(InventoryServiceImpl.class);

    /**
     * Backs every query, count, save, register, archive and delete method. The quantity-changing
     * methods write through catalogService.saveSku instead.
     */
    @Resource(name = "rcmInventoryDao")
    protected InventoryDao inventoryDao;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    /**
     * Consulted first by the quantity, reserve, cancel and revert-cancel paths. Its NOT_HANDLED
     * result is what switches them to the local default logic.
     */
    @Resource(name = "blInventoryServiceExtensionManager")
    protected InventoryServiceExtensionManager extensionManager;

    /**
     * Supplies the fulfillment group items whose location, type and quantity become the
     * InventoryItems built in getLocationalQuantity.
     */
    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    /**
     * Told of every reserve, cancel and revert-cancel after its quantity step, whether the
     * extension or the default logic handled it.
     */
    @Resource(name = "rcmInventoryCacheService")
    protected InventoryCacheService inventoryCacheService;

    @Override
    public boolean checkBasicAvailability(Sku sku) {
        // A sku passes only if it is non-null, active and not typed UNAVAILABLE. Both ALWAYS-style
        // types and CHECK_QUANTITY pass, so callers still have to check the quantity for
        // CHECK_QUANTITY skus.
        if (sku != null && sku.isActive() && !InventoryType.UNAVAILABLE.equals(sku.getInventoryType())) {
            return true;
        }
        return false;
    }

    /**
     * @see InventoryService#retrieveQuantityAvailable(org.dalnovan.core.catalog.domain.Sku)
     */
    @Override
    public Integer retrieveQuantityAvailable(Sku sku) {
        return retrieveQuantityAvailable(sku, null);
    }

    /**
     * @see #retrieveQuantitiesAvailable(java.util.Collection, io.lanrara.core.workflow.state.InventoryActivityState)
     */
    @Override
    public Map<Sku, RequestInventoryDTO> retrieveQuantitiesAvailable(Collection<Sku> skus) {
        return retrieveQuantitiesAvailable(skus, null);
    }

    /**
     * @see InventoryService#isAvailable(org.dalnovan.core.catalog.domain.Sku, int)
     */
    @Override
    public boolean isAvailable(Sku sku, int quantity) {
        return isAvailable(sku, quantity, null);
    }

    @Override
    public HashMap<Sku, RequestInventoryDTO> getSkuInventoryMap(Order order) {
        HashMap<Sku, RequestInventoryDTO> skuInventoryMap = new HashMap<>();
        // emptyIfNull lets an order with a null item list yield an empty map instead of failing.
        for (OrderItem orderItem : CollectionUtils.emptyIfNull(order.getOrderItems())) {
            if (orderItem instanceof DiscreteOrderItem) {
                Sku sku = ((DiscreteOrderItem) orderItem).getSku();
                if (sku.getInventoryType().isInventoryAllocatable()) {
                    // The existing entry for this sku is passed in, so repeated skus accumulate
                    // into one request. For example, two order lines for the same sku, each in one
                    // group with quantities 2 and 3, give one DTO holding two InventoryItems, of 2
                    // and 3.
                    skuInventoryMap.put(sku, getLocationalQuantity(sku.getId(), orderItem, skuInventoryMap.get(sku)));
                }
            } else if (orderItem instanceof BundleOrderItem) {
                BundleOrderItem bundleItem = (BundleOrderItem) orderItem;
                // The bundle's own sku and each of its discrete skus are added separately, each
                // only if its inventory type is allocatable.
                if (bundleItem.getSku().getInventoryType().isInventoryAllocatable()) {
                    skuInventoryMap.put(bundleItem.getSku(),
                            getLocationalQuantity(bundleItem.getSku().getId(), orderItem, skuInventoryMap.get(bundleItem.getSku())));

                }
                List<DiscreteOrderItem> discreteItems = bundleItem.getDiscreteOrderItems();
                for (DiscreteOrderItem discreteItem : discreteItems) {
                    if (discreteItem.getSku().getInventoryType().isInventoryAllocatable()) {
                        skuInventoryMap.put(discreteItem.getSku(),
                                getLocationalQuantity(discreteItem.getSku().getId(), orderItem, skuInventoryMap.get(discreteItem.getSku())));
                    }
                }
            }


        }
        return skuInventoryMap;
    }

    private RequestInventoryDTO getLocationalQuantity(Long skuId, OrderItem orderItem, RequestInventoryDTO requestInventoryDTO) {
        // The sku is reloaded by id through the catalog service, and that instance seeds a new DTO
        // when none exists yet for this sku.
        Sku sku = catalogService.findSkuById(skuId);
        if (requestInventoryDTO == null) {
            requestInventoryDTO = new RequestInventoryDTO(sku);
        }
        // One InventoryItem is appended per fulfillment group item. If the order item has no group
        // items, the DTO is returned unchanged, possibly with no inventories.
        List<FulfillmentGroupItem> fulfillmentGroupItems = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(orderItem.getOrder(), orderItem);
        for (FulfillmentGroupItem fulfillmentGroupItem : fulfillmentGroupItems) {
            // shipped items use the group's location, all others its pickup location
            Long locationId = fulfillmentGroupItem.getFulfillmentGroup().getType().equals(FulfillmentType.PHYSICAL_SHIP) ? fulfillmentGroupItem.getFulfillmentGroup().getLocationId() : fulfillmentGroupItem.getFulfillmentGroup().getPickupLocationId();
            // The result of inventory(...) is reassigned, so each append builds on the DTO
            // returned by the previous one. Each item carries location, fulfillment type, sku,
            // order, fulfillment group item id and that group item's quantity.
            requestInventoryDTO = requestInventoryDTO.inventory(new InventoryItem<>(requestInventoryDTO).locationId(locationId).fulfillmentType(fulfillmentGroupItem.getFulfillmentGroup().getType()).skuId(skuId).orderId(orderItem.getOrder().getId()).fulfillmentGroupItemId(fulfillmentGroupItem.getId()).quantity(fulfillmentGroupItem.getQuantity()));
        }

        return requestInventoryDTO;
    }

    @Override
    public Integer getTotalAvailableQuantity(Long skuId, @Nullable List<Long> locationIds, @Nullable FulfillmentType fulfillmentType, boolean singleLocationOnly) {
        // The query is built uncached, for one sku, with optional location and fulfillment-type
        // filters.
        InventoryQueryDTO dto = InventoryQueryDTO.builder().locationIds(locationIds).fulfillmentTypes(CollectionUtil.create(true, fulfillmentType)).skuIds(CollectionUtil.create(false, skuId)).cacheable(false).build();
        List<Inventory> inventories = getInventories(dto);
        Integer availableQuantity = 0;
        // With no matching rows the result stays 0.
        if (CollectionUtils.isNotEmpty(inventories)) {
            if (singleLocationOnly) {
                // Single-location mode takes the first row only, so the outcome depends on the
                // order the DAO returns rows in. For rows of 4 and 6 orderable units, this branch
                // gives 4 and the summing branch gives 10.
                availableQuantity = inventories.get(0).getOrderableQuantity();
            } else {
                for (Inventory inventory : inventories) {
                    availableQuantity = availableQuantity + inventory.getOrderableQuantity();
                }
            }
        }
        return availableQuantity;
    }

    @Override
    public Inventory findInventory(Sku sku, Long locationId) {
        // Restricts the query to one location and one sku with offset 0 and limit 1, so at most
        // one row comes back.
        InventoryQueryDTO dto = InventoryQueryDTO.builder().locationIds(CollectionUtil.list(locationId)).skuIds(CollectionUtil.list(sku.getId())).offset(0).limit(1).build();
        return CollectionUtil.getElement(this.getInventories(dto));
    }

    @Override
    public List<Inventory> getInventories(InventoryQueryDTO dto) {
        return inventoryDao.getInventories(dto);
    }

    @Transactional(transactionManager = "rcmTransactionManager")
    @Override
    public Inventory save(Inventory inventory) {
        return inventoryDao.save(inventory);
    }

    @Override
    public Integer getInventoryCountFromLocation(Long locationId) {
        return inventoryDao.getInventoryCountFromLocation(locationId);
    }

    @Override
    public Integer getInventoryCountFromSku(Long skuId) {
        return inventoryDao.getInventoryCountFromSku(skuId);
    }

    @Override
    public Integer getInventoryReserveCountFromInventory(Long inventoryId) {
        return inventoryDao.getInventoryReserveCountFromInventory(inventoryId);
    }

    @Override
    public Inventory findInventoryById(Long inventoryId) {
        return inventoryDao.findInventoryById(inventoryId);
    }

    @Override
    public List<Long> getRegisteredSkuIds(Location location) {
        return inventoryDao.getRegisteredSkuIds(location.getId());
    }

    @Transactional(transactionManager = "rcmTransactionManager")
    @Override
    public ErrorDTO registerInventories(RegisterInventoryDTO dto) {
        // Any exception from the DAO is turned into an ErrorDTO with status 500 and the exception
        // message, so callers must inspect the returned object. A plain new ErrorDTO signals
        // success.
        try {
            inventoryDao.registerInventories(dto);
            return new ErrorDTO();
        } catch (Exception e) {
            return new ErrorDTO().withStatus(500).withMessage(e.getMessage());
        }
    }

    @Override
    public int getMinimumInventoryId() {
        return inventoryDao.getMinimumInventoryId();
    }

    @Override
    public Inventory create() {
        return inventoryDao.create();
    }

    @Transactional(transactionManager = "rcmTransactionManager")
    @Override
    public void saveInventories(List<Inventory> inventories) {
        inventoryDao.saveInventories(inventories);
    }

    @Override
    public <T> Integer retrieveQuantityAvailable(Sku sku, InventoryActivityState<T> context) {
        // Reuses the batch lookup with a one-element list. A sku with no entry in the result
        // yields 0 rather than null.
        RequestInventoryDTO dto = retrieveQuantitiesAvailable(Arrays.asList(sku), context).get(sku);
        return dto==null ? 0 : dto.getTotalQuantity();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Map<Sku, RequestInventoryDTO> retrieveQuantitiesAvailable(Collection<Sku> skus, InventoryActivityState<T> context) {
        ExtensionResultHolder<Map<Sku, RequestInventoryDTO>> holder = new ExtensionResultHolder<>();
        // The extension either fills the holder and reports a handled status, or returns
        // NOT_HANDLED and leaves the work to the default branch below.
        ExtensionResultStatusType res = extensionManager.getProxy().retrieveQuantitiesAvailable(skus, context, holder);

        if (ExtensionResultStatusType.NOT_HANDLED.equals(res)) {
            Map<Sku, RequestInventoryDTO> inventories = new HashMap<>();
            // In the default path every input sku gets an entry, available or not. Skus that are
            // unavailable, or not quantity-checked, map to a DTO with no inventory items.
            for (Sku sku : skus) {
                if (checkBasicAvailability(sku)) {
                    if (InventoryType.CHECK_QUANTITY.equals(sku.getInventoryType())) {
                        // quantity-checked skus get an entry holding their stored quantity
                        RequestInventoryDTO dto = new RequestInventoryDTO(sku);
                        // A CHECK_QUANTITY sku with a null stored quantity still gets an entry,
                        // just without an InventoryItem.
                        if (sku.getQuantityAvailable() != null) {
                            dto.inventory(new InventoryItem<>(dto).skuId(sku.getId()).quantity(sku.getQuantityAvailable()));
                        }
                        inventories.put(sku, dto);
                    } else {
                        inventories.put(sku, new RequestInventoryDTO(sku));
                    }
                } else {
                    inventories.put(sku, new RequestInventoryDTO(sku));
                }
            }
            return inventories;
        } else {
            // When the extension handled the call, its map is returned as-is, even if it lacks
            // some of the requested skus.
            return holder.getResult();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> boolean isAvailable(Sku sku, int quantity, InventoryActivityState<T> context) {
        // Zero or negative quantities are rejected before any lookup, even for skus that would be
        // unavailable anyway.
        if (quantity < 1) {
            throw new IllegalArgumentException("Quantity " + quantity + " is not valid. Must be greater than zero.");
        }

        if (checkBasicAvailability(sku)) {
            if (InventoryType.CHECK_QUANTITY.equals(sku.getInventoryType())) {
                Integer quantityAvailable = retrieveQuantityAvailable(sku, context);
                // Only CHECK_QUANTITY skus are compared against the retrieved total. With 5
                // stored, a request for 5 is available and a request for 6 is not.
                return quantityAvailable != null && quantity <= quantityAvailable;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 1. Do not apply inventory count when the sku is configured as always available/unavailable;
     * an unavailable sku fails the reservation
     * <p>
     * 2. Default behavior on inventory unavailable reverts all prior sku inventory decrements
     *
     * @param skuQuantities
     * @param contextualInfo
     * @throws io.lanrara.core.inventory.service.exception.InventoryUnavailableException
     */
    @SuppressWarnings("unchecked")
    @Override
    @Transactional(transactionManager = "rcmTransactionManager", rollbackFor = {InventoryUnavailableException.class})
    public <T> void reserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException {
        // The extension gets the whole map first. The per-item checks below run only on
        // NOT_HANDLED.
        ExtensionResultStatusType res = extensionManager.getProxy().reserveInventory(skuQuantities, contextualInfo);

        if (ExtensionResultStatusType.NOT_HANDLED.equals(res)) {
            for (Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet()) {
                Sku sku = entry.getKey();
                // Each InventoryItem, for example one per fulfillment group item, is reserved
                // separately against the sku's current quantity.
                for (InventoryItem dto : entry.getValue().getInventories()) {
                    Integer quantity = dto.getQuantity();
                    if (quantity == null || quantity < 1) {
                        throw new IllegalArgumentException("Quantity " + quantity + " is not valid. Must be greater than zero and not null.");
                    }
                    if (checkBasicAvailability(sku)) {
                        if (InventoryType.CHECK_QUANTITY.equals(sku.getInventoryType())) {
                            // In the default path this quantity is read from
                            // sku.getQuantityAvailable. A second item for the same sku therefore
                            // sees the value set for the previous item in this loop.
                            Integer inventoryAvailable = retrieveQuantityAvailable(sku, contextualInfo);
                            if (inventoryAvailable == null) {
                                return;
                            } else if (inventoryAvailable < quantity) {
                                // The rollbackFor setting covers this checked exception, so the
                                // quantity decrements already saved in this transaction are rolled
                                // back with it.
                                throw new InventoryUnavailableException("There was not enough inventory to fulfill this request.", sku.getId(), quantity, inventoryAvailable);
                            }

                            // For example, 10 available and an item of 3 leaves 7, which is set on
                            // the sku and saved through the catalog service.
                            int newInventory = inventoryAvailable - quantity;
                            sku.setQuantityAvailable(newInventory);
                            catalogService.saveSku(sku);
                        } else {
                            LOG.info("Not decrementing inventory as the Sku has been marked as always available");
                        }
                    } else {
                        // An inactive or UNAVAILABLE sku fails the whole reservation with 0
                        // reported as available.
                        throw new InventoryUnavailableException("The Sku has been marked as unavailable", sku.getId(), quantity, 0);
                    }
                }
            }
        }
        // Runs whether the extension or the default loop did the work. It is skipped when any
        // exception leaves the method earlier.
        refreshInventoryCache(OperationType.DECREASE, skuQuantities);
    }

    private void refreshInventoryCache(OperationType operationType, Map<Sku, RequestInventoryDTO> skuQuantities) {
        inventoryCacheService.refreshInventoryCache(operationType, skuQuantities);
    }

    /**
     * Increments the stored quantity of each quantity-checked sku when no extension handles the
     * cancellation; skus marked as always available are left untouched.
     *
     * @param skuQuantities
     * @param contextualInfo
     * @throws io.lanrara.core.inventory.service.exception.InventoryUnavailableException
     */
    @SuppressWarnings("unchecked")
    @Override
    @Transactional(transactionManager = "rcmTransactionManager", rollbackFor = {InventoryUnavailableException.class})
    public <T> void cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException {
        // On NOT_HANDLED, the stored quantities are added back through the shared revert loop.
        ExtensionResultStatusType res = extensionManager.getProxy().cancelReserveInventory(skuQuantities, contextualInfo);
        if (ExtensionResultStatusType.NOT_HANDLED.equals(res)) {
            revertReserveInventory(skuQuantities, contextualInfo, OperationType.INCREASE);

        }
        // The cache is told of an INCREASE regardless of who handled the cancellation.
        refreshInventoryCache(OperationType.INCREASE, skuQuantities);
    }

    /**
     * Used by cancel to add the quantities back (INCREASE) and by revert-cancel to take them again
     * (DECREASE). Unlike reserve, it does not check basic availability, so an inactive or
     * unavailable sku of type CHECK_QUANTITY is still changed.
     */
    private <T> void revertReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> contextualInfo, OperationType operationType) {
        for (Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet()) {
            Sku sku = entry.getKey();
            for (InventoryItem dto : entry.getValue().getInventories()) {
                Integer quantity = dto.getQuantity();
                // The same quantity rule as reserve applies: a null or non-positive item quantity
                // aborts with IllegalArgumentException.
                if (quantity == null || quantity < 1) {
                    throw new IllegalArgumentException("Quantity " + quantity + " is not valid. Must be greater than zero and not null.");
                }
                if (InventoryType.CHECK_QUANTITY.equals(sku.getInventoryType())) {
                    // The quantity is re-read for each item, so several items for one sku are
                    // applied one after another to the running value.
                    Integer currentInventoryAvailable = retrieveQuantityAvailable(sku, contextualInfo);
                    if (currentInventoryAvailable == null) {
                        throw new IllegalArgumentException("The current inventory for this Sku is null");
                    }
                    // INCREASE adds the item quantity and DECREASE subtracts it. For example, 7
                    // stored plus a cancelled 3 gives 10. The DECREASE branch has no lower-bound
                    // check, so the result can go below zero.
                    int newInventory = OperationType.INCREASE.equals(operationType)
                            ? currentInventoryAvailable + quantity : currentInventoryAvailable - quantity;
                    sku.setQuantityAvailable(newInventory);
                    catalogService.saveSku(sku);
                } else {
                    // Non-CHECK_QUANTITY skus only log, with the verb chosen from the operation
                    // type.
                    LOG.info("Not " + (OperationType.INCREASE.equals(operationType) ? "incrementing" : "decrementing")
                            + " inventory as the Sku has been marked as always available");
                }
            }
        }
    }

    /**
     * Reverts a cancelled inventory reserve. When no extension handles the request, the stored
     * quantities are decremented again, undoing the cancellation.
     *
     * @param skuQuantities
     * @param contextualInfo
     * @throws io.lanrara.core.inventory.service.exception.InventoryUnavailableException
     */
    @SuppressWarnings("unchecked")
    @Override
    @Transactional(transactionManager = "rcmTransactionManager", rollbackFor = {InventoryUnavailableException.class})
    public <T> void revertCancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException {
        // The extension may take over the revert. The cache is told of a DECREASE in either case.
        ExtensionResultStatusType res = extensionManager.getProxy().revertCancelReserveInventory(skuQuantities, contextualInfo);
        if (ExtensionResultStatusType.NOT_HANDLED.equals(res)) {
            // Undoes the cancellation; the stored quantities go down again.
            revertReserveInventory(skuQuantities, contextualInfo, OperationType.DECREASE);
        }
        refreshInventoryCache(OperationType.DECREASE, skuQuantities);
    }

    @Transactional(transactionManager = "rcmTransactionManager")
    @Override
    public void archiveInventories(Location location, boolean archive) {
        // The archive flag is passed straight to the DAO for every inventory of the location.
        inventoryDao.archiveInventories(location, archive);
    }

    @Transactional(transactionManager = "rcmTransactionManager")
    @Override
    public void deleteInventoryPermanently(Location location) {
        // Only the location's id reaches the DAO. The Location must be non-null because getId is
        // called on it here.
        inventoryDao.deleteInventoryPermanently(location.getId());
    }
}
