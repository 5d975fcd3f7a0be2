package io.lanrara.core.inventory.service.provider;

import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.type.InventoryAllocateType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;

/**
 * PREFERRED_INVENTORY: the quantity is taken from the candidate locations in the order of their
 * priority, each giving as much as it has, so one item may be split over several locations (and
 * fulfillment groups). Not for bundles, whose items must come from one location.
 */
@Component("rcmPreferredInventoryAllocator")
public class PreferredInventoryAllocator extends AbstractInventoryAllocator {

    @Override
    public InventoryAllocateType getAllocateType() {
        return InventoryAllocateType.PREFERRED_INVENTORY;
    }

    @Override
    protected void allocateQuantity(RequestInventoryDTO dto, OrderOperationRequest request, Sku sku, int quantity, FulfillmentType fulfillmentType) {
        // Unlike DISTRIBUTE_ORDERED_PRIORITY, the order's existing locations get no precedence.
        // For example, 5 units with A holding 3 and B holding 4 take 3 from A and 2 from B.
        distribute(dto, request, sku, quantity, fulfillmentType, findCandidateInventories(request, sku, fulfillmentType));
    }
}
