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
 * DISTRIBUTE_ORDERED_PRIORITY: like PREFERRED_INVENTORY the quantity may be split over several
 * locations, but the locations the order already fulfills from (its groups of the same type) are
 * drawn on first, so the item joins the order's existing groups where their stock allows; the other
 * locations follow in the order of their priority. Not for bundles.
 */
@Component("rcmDistributeOrderedInventoryAllocator")
public class DistributeOrderedInventoryAllocator extends AbstractInventoryAllocator {

    @Override
    public InventoryAllocateType getAllocateType() {
        return InventoryAllocateType.DISTRIBUTE_ORDERED_PRIORITY;
    }

    @Override
    protected void allocateQuantity(RequestInventoryDTO dto, OrderOperationRequest request, Sku sku, int quantity, FulfillmentType fulfillmentType) {
        // The candidates come in the order of location priority.
        List<Inventory> inventories = findCandidateInventories(request, sku, fulfillmentType);
        List<Long> orderedLocationIds = getOrderedLocationIds(request.getOrder(), fulfillmentType);
        // orderByLocations moves the inventories at the order's own locations to the front, so
        // distribute draws on them first and only the remainder follows priority order.
        distribute(dto, request, sku, quantity, fulfillmentType, orderByLocations(inventories, orderedLocationIds));
    }
}
