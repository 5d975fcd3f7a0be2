package io.lanrara.core.inventory.service.provider;

import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.type.InventoryAllocateType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * Decides which location's stock serves a cart request for one sku: the answer is a
 * {@link RequestInventoryDTO} whose inventory items name the locations and the quantity each of
 * them gives, one fulfillment group item being made per inventory item. Each implementation stands
 * for one {@link InventoryAllocateType}; {@link InventoryAllocatorFactory} picks the one for a
 * request.
 */
public interface InventoryAllocator {

    /**
     * The allocation type this allocator implements.
     */
    InventoryAllocateType getAllocateType();

    /**
     * Allocates the given quantity of the sku for the request. The inventory items of the result
     * add up to the whole quantity; when the stock cannot serve it, the result has no inventory
     * items.
     */
    RequestInventoryDTO allocate(OrderOperationRequest request, Sku sku, int quantity);
}
