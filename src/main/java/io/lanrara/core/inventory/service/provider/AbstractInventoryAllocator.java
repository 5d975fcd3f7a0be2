package io.lanrara.core.inventory.service.provider;

import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.InventoryQueryDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * What the allocators share: reading the stock of a sku at candidate locations (inventory rows come
 * in the order of their location's priority), taking quantities from them and building the
 * resulting inventory items.
 * <p>
 * A sku whose inventory type allows no allocation (UNAVAILABLE) gets an empty result. A sku whose
 * stock is not counted (ALWAYS_AVAILABLE, or no type) is served in full by a single location,
 * chosen by {@link #resolveUnlimitedLocationId}. A sku of CHECK_QUANTITY is served from the
 * orderable quantity (quantity less restricted and reserved) of the inventory rows, as each
 * allocator decides in {@link #allocateQuantity}.
 */
public abstract class AbstractInventoryAllocator implements InventoryAllocator {

    @Resource(name = "blInventoryService")
    protected InventoryService inventoryService;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Override
    public RequestInventoryDTO allocate(OrderOperationRequest request, Sku sku, int quantity) {
        // A sku with no inventory type is treated as ALWAYS_AVAILABLE.
        InventoryType inventoryType = sku.getInventoryType() == null ? InventoryType.ALWAYS_AVAILABLE : sku.getInventoryType();
        RequestInventoryDTO dto = new RequestInventoryDTO(sku.getId(), inventoryType);
        // A quantity below 1, or a type that allows no allocation, returns the dto with no items
        // but still carrying the sku id and type.
        if (quantity < 1 || !inventoryType.isInventoryAllocatable()) {
            return dto;
        }
        // Resolved once so every item of this sku carries the same fulfillment type.
        FulfillmentType fulfillmentType = resolveFulfillmentType(request, sku);
        if (EnumTypeUtil.equals(inventoryType, InventoryType.CHECK_QUANTITY)) {
            allocateQuantity(dto, request, sku, quantity, fulfillmentType);
        } else {
            Long locationId = resolveUnlimitedLocationId(request, sku, fulfillmentType);
            if (locationId != null) {
                // The full quantity goes to one location without a stock check; if no location is
                // found, no item is added.
                dto.inventory(createItem(dto, request, sku, quantity, locationId, fulfillmentType));
            }
        }
        return dto;
    }

    /**
     * Adds to the result the inventory items that serve the quantity of a sku whose stock is
     * counted; adds none when the stock cannot serve the whole quantity.
     */
    protected abstract void allocateQuantity(RequestInventoryDTO dto, OrderOperationRequest request, Sku sku, int quantity, FulfillmentType fulfillmentType);

    /**
     * The location that serves a sku whose stock is not counted: the location of the request, else
     * the first candidate location stocking the sku, else the default fulfillment location.
     */
    protected Long resolveUnlimitedLocationId(OrderOperationRequest request, Sku sku, FulfillmentType fulfillmentType) {
        CartOperationForm form = request.getItemRequest();
        if (form != null && form.getLocationId() != null) {
            return form.getLocationId();
        }
        List<Inventory> inventories = findCandidateInventories(request, sku, fulfillmentType);
        if (CollectionUtils.isNotEmpty(inventories)) {
            // Rows from findInventories always have a location, since isUsable drops those without
            // one.
            return inventories.get(0).getLocation().getId();
        }
        Location location = locationService.findDefaultFulfillmentLocation();
        return location == null ? null : location.getId();
    }

    /**
     * The inventory rows that may serve the request, best first. By default: when the request
     * names a location (a dedicated location), that location and the locations under it; otherwise
     * every location of the fulfillment type, in the order of their priority.
     */
    protected List<Inventory> findCandidateInventories(OrderOperationRequest request, Sku sku, FulfillmentType fulfillmentType) {
        CartOperationForm form = request.getItemRequest();
        if (form != null && form.getLocationId() != null) {
            // No fulfillment type filter is applied here: the named location and the locations
            // under it serve any type.
            List<Long> locationIds = getAssociatedLocationIds(form.getLocationId());
            return orderByLocations(findInventories(sku, locationIds, null), locationIds);
        }
        return findInventories(sku, null, fulfillmentType);
    }

    /**
     * The type of the fulfillment groups the allocated items go to: the request's type, else the
     * sku's; a sku that may be picked up or shipped is shipped, and shipping is the default.
     */
    protected FulfillmentType resolveFulfillmentType(OrderOperationRequest request, Sku sku) {
        FulfillmentType type = request.getItemRequest() == null ? null : request.getItemRequest().getFulfillmentType();
        if (type == null) {
            type = sku.getFulfillmentType();
        }
        if (type == null || EnumTypeUtil.equals(type, FulfillmentType.PHYSICAL_PICKUP_OR_SHIP)) {
            return FulfillmentType.PHYSICAL_SHIP;
        }
        return type;
    }

    /**
     * The usable inventory rows of the sku, restricted to the given locations (when given) and to
     * locations serving the fulfillment type (when given), in the order of location priority.
     */
    protected List<Inventory> findInventories(Sku sku, Collection<Long> locationIds, FulfillmentType fulfillmentType) {
        // An empty list means no location is allowed. It is kept apart from null because an empty
        // list in the query below stands for no location filter at all.
        if (locationIds != null && locationIds.isEmpty()) {
            return new ArrayList<>();
        }
        InventoryQueryDTO query = InventoryQueryDTO.builder()
                .skuIds(CollectionUtil.list(sku.getId()))
                .locationIds(locationIds == null ? new ArrayList<>() : new ArrayList<>(locationIds))
                .fulfillmentTypes(fulfillmentType == null ? new ArrayList<>() : CollectionUtil.list(fulfillmentType))
                .cacheable(false)
                .build();
        List<Inventory> result = new ArrayList<>();
        // A null result from the service counts as no rows.
        for (Inventory inventory : CollectionUtils.emptyIfNull(inventoryService.getInventories(query))) {
            if (isUsable(inventory)) {
                result.add(inventory);
            }
        }
        return result;
    }

    /**
     * An inventory row that is not archived nor switched off, at a location that is not either.
     */
    protected boolean isUsable(Inventory inventory) {
        Location location = inventory.getLocation();
        return location != null
                && !inventory.isArchived() && inventory.isActive()
                && !location.isArchived() && location.isActive();
    }

    /**
     * The given location followed by the locations under it, each once.
     */
    protected List<Long> getAssociatedLocationIds(Long locationId) {
        Set<Long> ids = new LinkedHashSet<>();
        // The given id comes first even when it resolves to no location, and the set drops a
        // location that appears again in the hierarchy.
        ids.add(locationId);
        Location location = locationService.findLocationById(locationId);
        if (location != null) {
            for (Location related : CollectionUtils.emptyIfNull(location.getFullHierarchicalLocations(null))) {
                if (related != null && related.getId() != null) {
                    ids.add(related.getId());
                }
            }
        }
        return new ArrayList<>(ids);
    }

    /**
     * The rows sorted by the position of their location in the given list; rows of the same
     * location keep their order.
     */
    protected List<Inventory> orderByLocations(List<Inventory> inventories, List<Long> locationIds) {
        List<Inventory> result = new ArrayList<>();
        for (Long locationId : locationIds) {
            for (Inventory inventory : inventories) {
                // Every row here has a location, as isUsable requires one.
                if (locationId.equals(inventory.getLocation().getId())) {
                    result.add(inventory);
                }
            }
        }
        // Rows at locations not in the list follow at the end in their original order.
        for (Inventory inventory : inventories) {
            if (!result.contains(inventory)) {
                result.add(inventory);
            }
        }
        return result;
    }

    /**
     * The locations the order already fulfills from with groups of the given type, in the order of
     * its groups.
     */
    protected List<Long> getOrderedLocationIds(Order order, FulfillmentType fulfillmentType) {
        Set<Long> ids = new LinkedHashSet<>();
        if (order != null) {
            for (FulfillmentGroup fg : CollectionUtils.emptyIfNull(order.getFulfillmentGroups())) {
                // Groups with no location or of another type are skipped, and a location shared by
                // several groups appears once.
                if (fg.getLocationId() != null && EnumTypeUtil.equals(fg.getType(), fulfillmentType)) {
                    ids.add(fg.getLocationId());
                }
            }
        }
        return new ArrayList<>(ids);
    }

    /**
     * The orderable quantity of each location of the rows, in the order of the rows.
     */
    protected Map<Long, Integer> getOrderableQuantities(List<Inventory> inventories) {
        Map<Long, Integer> quantities = new LinkedHashMap<>();
        for (Inventory inventory : inventories) {
            Integer orderable = inventory.getOrderableQuantity();
            // Rows of the same location are summed, and a null orderable counts as 0; for example,
            // rows of 3 and 2 at one location give 5. A negative sum is never taken from.
            quantities.merge(inventory.getLocation().getId(), orderable == null ? 0 : orderable, Integer::sum);
        }
        return quantities;
    }

    /**
     * Takes the quantity from the locations of the rows in their order, as much as each can give,
     * until the quantity is served; adds nothing when all of them together cannot serve it.
     */
    protected void distribute(RequestInventoryDTO dto, OrderOperationRequest request, Sku sku, int quantity,
                              FulfillmentType fulfillmentType, List<Inventory> inventories) {
        // Example: 5 wanted, with location A at 3 and B at 4, gives A 3 and B 2; with A at 3 and B
        // at 1, nothing is added.
        int remaining = quantity;
        Map<Long, Integer> taken = new LinkedHashMap<>();
        for (Map.Entry<Long, Integer> entry : getOrderableQuantities(inventories).entrySet()) {
            if (remaining <= 0) {
                break;
            }
            int take = Math.min(entry.getValue(), remaining);
            if (take > 0) {
                taken.put(entry.getKey(), take);
                remaining -= take;
            }
        }
        // All or nothing: a shortfall adds no items, not even the ones already taken.
        if (remaining > 0) {
            return;
        }
        for (Map.Entry<Long, Integer> entry : taken.entrySet()) {
            dto.inventory(createItem(dto, request, sku, entry.getValue(), entry.getKey(), fulfillmentType));
        }
    }

    /**
     * Takes the whole quantity from the first location of the rows that can give all of it; adds
     * nothing when none can.
     */
    protected void takeFromSingleLocation(RequestInventoryDTO dto, OrderOperationRequest request, Sku sku, int quantity,
                                          FulfillmentType fulfillmentType, List<Inventory> inventories) {
        for (Map.Entry<Long, Integer> entry : getOrderableQuantities(inventories).entrySet()) {
            // Example: 5 wanted, with A at 3 and B at 6, takes all 5 from B; locations are never
            // combined here.
            if (entry.getValue() >= quantity) {
                dto.inventory(createItem(dto, request, sku, quantity, entry.getKey(), fulfillmentType));
                return;
            }
        }
    }

    /**
     * An inventory item of the result: the sku, the quantity taken from the location, the type of
     * the group it goes to and the order of the request.
     */
    @SuppressWarnings("unchecked")
    protected InventoryItem<RequestInventoryDTO> createItem(RequestInventoryDTO dto, OrderOperationRequest request, Sku sku,
                                                           int quantity, Long locationId, FulfillmentType fulfillmentType) {
        // The order id is null when the request carries no order.
        InventoryItem<RequestInventoryDTO> item = new InventoryItem<>(dto)
                .orderId(request.getOrder() == null ? null : request.getOrder().getId());
        item.skuId(sku.getId())
                .quantity(quantity)
                .locationId(locationId)
                .fulfillmentType(fulfillmentType);
        return item;
    }
}
