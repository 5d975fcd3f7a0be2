/*
 * Inventory extension handler that answers availability queries and keeps reserve records for
 * fulfillment group items. retrieveQuantitiesAvailable builds a location list from the workflow
 * context and, for dedicated-location management, widens it with child locations before asking
 * InventoryService for a total per SKU. reserveInventory, cancelReserveInventory and
 * revertCancelReserveInventory look up each requested item's inventory, then create, retire or
 * reactivate its InventoryReserve and write the saved reserve id back onto the item.
 * increaseInventoryQuantity and decreaseInventoryQuantity share one helper that changes the stored
 * quantity. The map-taking methods return NOT_HANDLED for a null or empty map and HANDLED once all
 * items are processed.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.domain.type.OperationType;
import io.lanrara.core.inventory.service.InventoryReserveService;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.exception.InventoryUnavailableException;
import org.dalnovan.core.inventory.service.type.LocationManageType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Joins the extension manager named here; the priority value sets its place among that manager's
 * handlers.
 */
@RegisterExtensionHandler(manager = "blInventoryServiceExtensionManager", priority = 100)
public class UseReserveInventoryServiceExtensionHandler extends AbstractInventoryServiceExtensionHandler {

    /**
     * Property key used twice: as the Spring placeholder for the field below and as the system
     * property read in isSingleLocationOnly.
     */
    private static final String IS_SINGLE_LOCATION = "platform.config.core.inventory.single.location.only";

    @Autowired
    protected InventoryService inventoryService;

    @Autowired
    protected LocationService locationService;

    @Autowired
    protected InventoryReserveService inventoryReserveService;
    
    /**
     * False when the property is unset; it serves only as the fallback passed to the system
     * property lookup.
     */
    @Value("${"+IS_SINGLE_LOCATION+":false}") protected boolean singleLocationOnly;

    /**
     * Adds to any map already held by the result holder, so entries from other handlers survive
     * unless the same SKU is written again here.
     */
    @Override
    public ExtensionResultStatusType retrieveQuantitiesAvailable(Collection<Sku> skus, InventoryActivityState<Order> context, ExtensionResultHolder<Map<Sku, RequestInventoryDTO>> erh) {
        Map<Sku, RequestInventoryDTO> result = erh.getResult() == null ? new HashMap<>() : erh.getResult();

        LocationManageType locationManageType = getLocationManageType(context);
        // Holds either no ids or exactly the context's one location id.
        List<Long> locationIds = getLocationIds(context);

        if (LocationManageType.DEDICATE_LOCATION.equals(locationManageType)) {
            // Child locations are added only when the context carries a request.
            boolean includeChildLocation = context != null && context.getRequest() != null;
            // When the first location id is not found, this yields null, and that null is what
            // goes on as the location list.
            locationIds = getTargetLocations(locationIds, includeChildLocation);
        }

        for (Sku sku : skus) {
            FulfillmentType fulfillmentType = getFulfillmentType(context, sku);
            
            // Total across the given locations for this SKU's fulfillment type; the
            // single-location flag is resolved again on each SKU.
            Integer quantity = inventoryService.getTotalAvailableQuantity(sku.getId(), locationIds, fulfillmentType, isSingleLocationOnly());
            RequestInventoryDTO dto = new RequestInventoryDTO();
            // Each DTO holds one item with SKU id, fulfillment type and quantity; no location id
            // is set on it.
            dto.inventory(new InventoryItem<>(dto).skuId(sku.getId()).fulfillmentType(fulfillmentType).quantity(quantity));
            result.put(sku, dto);
        }

        erh.setResult(result);
        // HANDLED_STOP is returned even when no SKUs were given.
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    /**
     * Appends child ids to the passed list in place. Example: [5] where location 5 has children 8
     * and 9 becomes [5, 8, 9]. Only the first id is looked up, so the list must be non-empty when
     * includeChildLocation is true.
     */
    private List<Long> getTargetLocations(@NotNull List<Long> locationIds, boolean includeChildLocation) {
        if (includeChildLocation) {
            Location location = locationService.findLocationById(locationIds.get(0));
            if (location == null) return null;

            List<Location> childLocations = location.getChildLocations();
            
            CollectionUtils.emptyIfNull(childLocations)
                    .stream()
                    .map(Location::getId)
                    .forEach(locationIds::add);
        }

        return locationIds;
    }

    /**
     * A null context or a null location id gives an empty list; otherwise a one-element list.
     */
    private List<Long> getLocationIds(InventoryActivityState context) {
        return context == null || context.getLocationId() == null ?
                new ArrayList<>() :
                CollectionUtil.list(new Long[]{context.getLocationId()});
    }

    /**
     * A system property of this name takes effect over the injected field value.
     */
    public boolean isSingleLocationOnly() {
        return BLCSystemProperty.resolveBooleanSystemProperty(IS_SINGLE_LOCATION, singleLocationOnly);
    }
    
    /**
     * A null list counts as empty; a failure on one id is printed and the rest are still archived.
     */
    private void archiveReserves(List<Long> reserveIds) {
        for (Long reserveId : CollectionUtils.emptyIfNull(reserveIds)) {
            try {
                inventoryReserveService.archive(reserveId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each item first needs an existing inventory row for its SKU and location. Items that carry a
     * reserve id reactivate that reserve; others are checked against orderable quantity and get a
     * matching or new reserve. Any throw first archives the reserves saved earlier in this call,
     * so a partial reservation does not stay active.
     */
    @Override
    public ExtensionResultStatusType reserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<Order> contextualInfo) throws InventoryUnavailableException {
        if (MapUtils.isNotEmpty(skuQuantities)) {

            // Ids of reserves saved during this call, kept only for rollback on failure.
            List<Long> handledReserveIds = new ArrayList<>();
            for (Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet()) {
                Sku sku = entry.getKey();

                RequestInventoryDTO dto = entry.getValue();
                for (InventoryItem item : dto.getInventories()) {
                    Inventory inventory = inventoryService.findInventory(sku, item.getLocationId());
                    if (inventory == null) {
                        // Rollback before the throw, so reserves from earlier items do not stay
                        // active after the failure.
                        archiveReserves(handledReserveIds);
                        throw new InventoryUnavailableException("Not Available Inventory", sku.getId(), item.getLocationId(), item.getFulfillmentType(), item.getQuantity());
                    }

                    InventoryReserve reserve = null;
                    // Reactivating a known reserve skips the orderable-quantity check below.
                    if (item.getInventoryReserveId() != null) {
                        reserve = inventoryReserveService.findInventoryReserveById(item.getInventoryReserveId());
                        reserve.setActive(true);
                        reserve.setArchived(false);
                    } else {
                        Integer quantity = item.getQuantity();
                        // Example: orderable 3 and request 5 throws; orderable 5 and request 5
                        // passes, since only a strictly smaller stock fails.
                        if (inventory.getOrderableQuantity() < quantity) {
                            archiveReserves(handledReserveIds);
                            throw new InventoryUnavailableException("Not enough quantity. Request quantity is " + quantity + " and inventory orderable quantity is " + inventory.getOrderableQuantity() + ". Requested InventoryItem is " + item.toString());
                        }


                        // Lookup by fulfillment group item id; a null result or an inactive
                        // reserve leads to a new reserve being created.
                        reserve = inventoryReserveService.findInventoryReserveByFulfillmentGroupItemId(item.getFulfillmentGroupItemId());

                        boolean doCreate = true;
                        // An active reserve already held by this fulfillment group item is
                        // compared on quantity, SKU id and location id. An exact match, as when
                        // the same item is reserved again, is kept and saved as it is below. Any
                        // difference retires the old reserve here, and a new one is created next.
                        if (reserve != null && reserve.isActive()) {
                            if (reserve.getQuantity().equals(item.getQuantity()) && reserve.getInventory().getSku().getId().equals(item.getSkuId()) && reserve.getInventory().getLocation().getId().equals(item.getLocationId())) {
                                doCreate = false;
                            } else {
                                reserve.setActive(false);
                                reserve.setArchived(true);
                            }
                        }

                        if (doCreate) {
                            // The new reserve starts unconfirmed and is linked to the inventory
                            // row found above.
                            reserve = inventoryReserveService.create();
                            reserve.setConfirmed(false);
                            reserve.setFulfillmentGroupItemId(item.getFulfillmentGroupItemId());
                            reserve.setQuantity(item.getQuantity());
                            reserve.setInventory(inventory);
                        }
                    }

                    // Should the reserve be null, the reserves saved earlier in this call are
                    // archived one by one, and the call throws. A failure to archive one reserve
                    // is printed and does not stop the others from being archived.
                    if (reserve != null) {
                        reserve = inventoryReserveService.save(reserve);
                        // Writes the saved id back onto the request item, so later cancel or
                        // revert calls can find the reserve by id.
                        item.inventoryReserveId(reserve.getId());

                        handledReserveIds.add(reserve.getId());
                    } else {
                        // roll back the reserves made so far before failing
                        for (Long reserveId : CollectionUtils.emptyIfNull(handledReserveIds)) {
                            try {
                                inventoryReserveService.archive(reserveId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        throw new InventoryUnavailableException("Not handled reserve inventory. To reserve item was " + item.toString());
                    }
                }
            }

            // Reached only when every item of every SKU was saved.
            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Archives the reserve for each item, found by reserve id when present, else by fulfillment
     * group item id. Items with neither, or with no stored reserve, are skipped. Nothing is undone
     * when a later item throws, so reserves archived before the throw stay archived.
     */
    @Override
    public ExtensionResultStatusType cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<Order> contextualInfo) throws InventoryUnavailableException {
        if (MapUtils.isNotEmpty(skuQuantities)) {
            for (Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet()) {
                Sku sku = entry.getKey();

                RequestInventoryDTO dto = entry.getValue();
                for (InventoryItem item : dto.getInventories()) {
                    Inventory inventory = inventoryService.findInventory(sku, item.getLocationId());
                    if (inventory == null) {
                        // Throws for the first missing inventory row, after earlier items in the
                        // map were already saved.
                        throw new InventoryUnavailableException("Not Available Inventory", sku.getId(), item.getLocationId(), item.getFulfillmentType(), item.getQuantity());
                    }

                    InventoryReserve reserve = null;
                    if (item.getInventoryReserveId() == null) {
                        if (item.getFulfillmentGroupItemId() != null) {
                            reserve = inventoryReserveService.findInventoryReserveByFulfillmentGroupItemId(item.getFulfillmentGroupItemId());
                        }
                    } else {
                        reserve = inventoryReserveService.findInventoryReserveById(item.getInventoryReserveId());
                    }

                    if (reserve != null) {
                        reserve.setActive(false);
                        reserve.setArchived(true);
                        reserve = inventoryReserveService.save(reserve);

                        // Keeps the item's reserve id in step with the saved reserve.
                        item.inventoryReserveId(reserve.getId());
                    }
                }
            }

            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Mirror of cancelReserveInventory that sets reserves active and unarchived again, with no
     * quantity check against current stock.
     */
    @Override
    public ExtensionResultStatusType revertCancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<Order> contextualInfo) throws InventoryUnavailableException {
        if (MapUtils.isNotEmpty(skuQuantities)) {
            for (Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet()) {
                Sku sku = entry.getKey();

                RequestInventoryDTO dto = entry.getValue();
                for (InventoryItem item : dto.getInventories()) {
                    Inventory inventory = inventoryService.findInventory(sku, item.getLocationId());
                    if (inventory == null) {
                        throw new InventoryUnavailableException("Not Available Inventory", sku.getId(), item.getLocationId(), item.getFulfillmentType(), item.getQuantity());
                    }

                    InventoryReserve reserve = null;
                    if (item.getInventoryReserveId() == null) {
                        if (item.getFulfillmentGroupItemId() != null) {
                            reserve = inventoryReserveService.findInventoryReserveByFulfillmentGroupItemId(item.getFulfillmentGroupItemId());
                        }
                    } else {
                        reserve = inventoryReserveService.findInventoryReserveById(item.getInventoryReserveId());
                    }

                    if (reserve != null) {
                        reserve.setActive(true);
                        reserve.setArchived(false);
                        reserve = inventoryReserveService.save(reserve);

                        item.inventoryReserveId(reserve.getId());
                    }
                }
            }

            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Adds each item's quantity to its inventory row.
     */
    @Override
    public ExtensionResultStatusType increaseInventoryQuantity(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<Order> contextualInfo) throws InventoryUnavailableException {
        return increaseOrDecreaseInventory(OperationType.INCREASE, skuQuantities, contextualInfo);
    }

    /**
     * Quantities are applied as absolute values. Example: stock 10 and item quantity 4 or -4 gives
     * 14 on increase and 6 on decrease, while a decrease of 12 throws. Each row is saved as soon
     * as it is changed, so a throw leaves rows changed earlier in the call as they are.
     */
    private ExtensionResultStatusType increaseOrDecreaseInventory(OperationType operationType, Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<Order> contextualInfo) throws InventoryUnavailableException {
        if (MapUtils.isNotEmpty(skuQuantities)) {
            for (Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet()) {
                Sku sku = entry.getKey();

                RequestInventoryDTO dto = entry.getValue();
                for (InventoryItem item : dto.getInventories()) {
                    Inventory inventory = inventoryService.findInventory(sku, item.getLocationId());
                    if (inventory == null) {
                        throw new InventoryUnavailableException("Not Available Inventory", sku.getId(), item.getLocationId(), item.getFulfillmentType(), item.getQuantity());
                    }

                    // Only the size of the request counts; the operation type alone decides the
                    // direction.
                    int quantity = Math.abs(item.getQuantity());

                    if (operationType.equals(OperationType.INCREASE)) {
                        quantity = inventory.getQuantity() + quantity;
                    } else {
                        // Lowering stock to exactly zero is allowed; only a request above the
                        // stored quantity fails.
                        if (inventory.getQuantity() < quantity) {
                            throw new InventoryUnavailableException("Not enough Inventory's quantity : " + inventory.getQuantity(), sku.getId(), item.getLocationId(), item.getFulfillmentType(), item.getQuantity());
                        }
                        quantity = inventory.getQuantity() - quantity;
                    }

                    inventory.setQuantity(quantity);

                    // Saved per item rather than once at the end.
                    inventoryService.save(inventory);
                }
            }
            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Subtracts each item's quantity, failing on the first row whose stock is too small.
     */
    @Override
    public ExtensionResultStatusType decreaseInventoryQuantity(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<Order> contextualInfo) throws InventoryUnavailableException {
        return increaseOrDecreaseInventory(OperationType.DECREASE, skuQuantities, contextualInfo);
    }
}
