package io.lanrara.core.inventory.service.provider;

import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.type.InventoryAllocateType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.List;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;

/**
 * SINGLE_FULFILLMENT_LOCATION: the whole quantity comes from one location, so the item makes a
 * single fulfillment group. A location the order already fulfills from (same type) is taken when
 * it has enough stock, else the first location by priority that has; when none has enough, nothing
 * is allocated. Also used for bundles.
 */
@Component("rcmSingleOnlyInventoryAllocator")
public class SingleOnlyInventoryAllocator extends AbstractInventoryAllocator {

    @Override
    public InventoryAllocateType getAllocateType() {
        return InventoryAllocateType.SINGLE_LOCATION_ONLY;
    }

    @Override
    protected void allocateQuantity(RequestInventoryDTO dto, OrderOperationRequest request, Sku sku, int quantity, FulfillmentType fulfillmentType) {
        List<Inventory> inventories = findCandidateInventories(request, sku, fulfillmentType);
        List<Long> orderedLocationIds = getOrderedLocationIds(request.getOrder(), fulfillmentType);
        // Example: the order already ships from B; A has 10, B has 2. A quantity of 2 comes from B
        // and joins its group, but a quantity of 3 comes whole from A.
        takeFromSingleLocation(dto, request, sku, quantity, fulfillmentType, orderByLocations(inventories, orderedLocationIds));
    }
}
