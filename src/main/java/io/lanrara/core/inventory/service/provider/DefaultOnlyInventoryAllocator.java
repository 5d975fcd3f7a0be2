package io.lanrara.core.inventory.service.provider;

import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.type.InventoryAllocateType;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;

/**
 * DEDICATED_DEFAULT_FULFILLMENT_LOCATION: every item is served by the default fulfillment location
 * (the location of the highest priority), so all items of an order share its group. When that
 * location lacks the stock, nothing is allocated. Also used for bundles.
 */
@Component("rcmDefaultOnlyInventoryAllocator")
public class DefaultOnlyInventoryAllocator extends AbstractInventoryAllocator {

    /**
     * This allocator stands for DEFAULT_LOCATION_ONLY, the type the factory maps to this class.
     */
    @Override
    public InventoryAllocateType getAllocateType() {
        return InventoryAllocateType.DEFAULT_LOCATION_ONLY;
    }

    @Override
    protected void allocateQuantity(RequestInventoryDTO dto, OrderOperationRequest request, Sku sku, int quantity, FulfillmentType fulfillmentType) {
        // With no location at all the dto gets no inventory items, which callers read as stock
        // that cannot serve the quantity.
        Location location = locationService.findDefaultFulfillmentLocation();
        if (location == null) {
            return;
        }
        // Only the default location's inventory is searched, with no fulfillment-type filter, and
        // the whole quantity comes from it or nothing does.
        takeFromSingleLocation(dto, request, sku, quantity, fulfillmentType, findInventories(sku, CollectionUtil.list(location.getId()), null));
    }

    /**
     * Stock that is not counted is served by the default location as well.
     */
    @Override
    protected Long resolveUnlimitedLocationId(OrderOperationRequest request, Sku sku, FulfillmentType fulfillmentType) {
        // Null when no location exists.
        Location location = locationService.findDefaultFulfillmentLocation();
        return location == null ? null : location.getId();
    }
}
