package io.lanrara.core.inventory.service.provider;

import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.type.InventoryAllocateType;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.List;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;

/**
 * PICKUP_ASSOCIATED_LOCATION: a pickup is served whole by one location: the pickup location named
 * by the request when it has the stock, else the first of the locations associated with it (those
 * under it) that has. Without a named pickup location, the first pickup location by priority with
 * the stock serves it. The item is a pickup at the request's pickup location, whichever location
 * gives the stock. Also used for bundles.
 */
@Component("rcmPickupInventoryAllocator")
public class PickupInventoryAllocator extends AbstractInventoryAllocator {

    @Override
    public InventoryAllocateType getAllocateType() {
        return InventoryAllocateType.PICKUP_ASSOCIATED_LOCATION;
    }

    @Override
    protected void allocateQuantity(RequestInventoryDTO dto, OrderOperationRequest request, Sku sku, int quantity, FulfillmentType fulfillmentType) {
        // The candidates arrive already ordered, so the first location that can give the whole
        // quantity serves it. The quantity is never split.
        takeFromSingleLocation(dto, request, sku, quantity, fulfillmentType, findCandidateInventories(request, sku, fulfillmentType));
    }

    @Override
    protected List<Inventory> findCandidateInventories(OrderOperationRequest request, Sku sku, FulfillmentType fulfillmentType) {
        CartOperationForm form = request.getItemRequest();
        // A named pickup location limits the search to it and its associated locations. Inventory
        // is not filtered by fulfillment type because the ids already choose the locations.
        if (form != null && form.getLocationId() != null) {
            List<Long> locationIds = getAssociatedLocationIds(form.getLocationId());
            // findInventories does not keep the id order, so orderByLocations restores the list's
            // order of preference.
            return orderByLocations(findInventories(sku, locationIds, null), locationIds);
        }
        // With no named location, any location of the pickup type may serve, in priority order.
        return findInventories(sku, null, FulfillmentType.PHYSICAL_PICKUP);
    }

    @Override
    protected FulfillmentType resolveFulfillmentType(OrderOperationRequest request, Sku sku) {
        // Always a pickup, whatever the sku, so items and the lookup of the order's groups use
        // PHYSICAL_PICKUP.
        return FulfillmentType.PHYSICAL_PICKUP;
    }

    /**
     * Also records where the item is picked up: the request's pickup location, or the serving
     * location when the request names none.
     */
    @Override
    protected InventoryItem<RequestInventoryDTO> createItem(RequestInventoryDTO dto, OrderOperationRequest request, Sku sku,
                                                           int quantity, Long locationId, FulfillmentType fulfillmentType) {
        InventoryItem<RequestInventoryDTO> item = super.createItem(dto, request, sku, quantity, locationId, fulfillmentType);
        CartOperationForm form = request.getItemRequest();
        // If an associated location gives the stock, the item still names the requested pickup
        // location. For example, stock from location 12 for a request naming 7 records pickup at
        // 7.
        item.pickupLocationId(form != null && form.getLocationId() != null ? form.getLocationId() : locationId);
        return item;
    }
}
