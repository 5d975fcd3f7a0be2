/*
 * Lists the inventory allocation strategies, each binding a type code and a description to the
 * InventoryAllocator class that carries it out. getAllocator exposes only a class token, so
 * creating an instance or looking up a bean is left to the caller.
 */
package io.lanrara.core.inventory.domain.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.inventory.service.provider.DefaultOnlyInventoryAllocator;
import io.lanrara.core.inventory.service.provider.DistributeOrderedInventoryAllocator;
import io.lanrara.core.inventory.service.provider.InventoryAllocator;
import io.lanrara.core.inventory.service.provider.PickupInventoryAllocator;
import io.lanrara.core.inventory.service.provider.PreferredInventoryAllocator;
import io.lanrara.core.inventory.service.provider.SingleOnlyInventoryAllocator;

public class InventoryAllocateType extends EnumType<InventoryAllocateType> {
    public static final InventoryAllocateType PREFERRED_INVENTORY = new InventoryAllocateType("PREFERRED_INVENTORY", "Distribute order-item to fulfillment-location in priority", PreferredInventoryAllocator.class);
    public static final InventoryAllocateType PICKUP_ASSOCIATED_LOCATION = new InventoryAllocateType("PICKUP_ASSOCIATED_LOCATION", "Distribute order-item to associated locations of fulfillment-location", PickupInventoryAllocator.class);
    /**
     * The type code is SINGLE_FULFILLMENT_LOCATION, not the field name, so lookups by code must
     * use that string.
     */
    public static final InventoryAllocateType SINGLE_LOCATION_ONLY = new InventoryAllocateType("SINGLE_FULFILLMENT_LOCATION", "Only allow create Single FulfillmentGroup", SingleOnlyInventoryAllocator.class);
    /**
     * The type code is DEDICATED_DEFAULT_FULFILLMENT_LOCATION, again different from the field
     * name.
     */
    public static final InventoryAllocateType DEFAULT_LOCATION_ONLY = new InventoryAllocateType("DEDICATED_DEFAULT_FULFILLMENT_LOCATION", "Only allow create Dedicated Default FulfillmentGroup", DefaultOnlyInventoryAllocator.class);
    /**
     * Differs from PREFERRED_INVENTORY only in its description and allocator class.
     */
    public static final InventoryAllocateType DISTRIBUTE_ORDERED_PRIORITY = new InventoryAllocateType("DISTRIBUTE_ORDERED_PRIORITY","Distribute order-item to ORDERED fulfillment-location in priority", DistributeOrderedInventoryAllocator.class);

    /**
     * A class rather than an instance; each built-in constant sets it to a non-null allocator
     * class.
     */
    private Class<? extends InventoryAllocator> allocator;

    public InventoryAllocateType(String type, String friendlyType, Class<? extends InventoryAllocator> allocator) {
        super(type, friendlyType);
        this.allocator = allocator;
    }

    public Class<? extends InventoryAllocator> getAllocator() {
        return allocator;
    }
}
