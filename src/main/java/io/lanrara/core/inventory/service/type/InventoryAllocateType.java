/*
 * Names the inventory allocation strategies. Each constant carries an InventoryAllocator
 * implementation class and a flag for whether bundles are allowed. The allocator is stored as a
 * Class rather than an instance, so building or finding the strategy object is left to the caller
 * of getAllocator().
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.inventory.service.provider.DefaultOnlyInventoryAllocator;
import io.lanrara.core.inventory.service.provider.DistributeOrderedInventoryAllocator;
import io.lanrara.core.inventory.service.provider.InventoryAllocator;
import io.lanrara.core.inventory.service.provider.PickupInventoryAllocator;
import io.lanrara.core.inventory.service.provider.PreferredInventoryAllocator;
import io.lanrara.core.inventory.service.provider.SingleOnlyInventoryAllocator;

public class InventoryAllocateType extends EnumType<InventoryAllocateType> {

  public static final InventoryAllocateType PREFERRED_INVENTORY
      = new InventoryAllocateType("PREFERRED_INVENTORY", "Distribute order-item to fulfillment-location in priority", PreferredInventoryAllocator.class, false);
  public static final InventoryAllocateType PICKUP_ASSOCIATED_LOCATION
      = new InventoryAllocateType("PICKUP_ASSOCIATED_LOCATION", "Distribute order-item to associated locations of fulfillment-location", PickupInventoryAllocator.class, true);
  /**
   * The type string SINGLE_FULFILLMENT_LOCATION differs from the constant name, so anything
   * matching on the type string must use that string and not the field name.
   */
  public static final InventoryAllocateType SINGLE_LOCATION_ONLY
      = new InventoryAllocateType("SINGLE_FULFILLMENT_LOCATION", "Only allow create Single FulfillmentGroup", SingleOnlyInventoryAllocator.class, true);
  /**
   * The type string here is DEDICATED_DEFAULT_FULFILLMENT_LOCATION, again not the field name
   * DEFAULT_LOCATION_ONLY.
   */
  public static final InventoryAllocateType DEFAULT_LOCATION_ONLY
      = new InventoryAllocateType("DEDICATED_DEFAULT_FULFILLMENT_LOCATION", "Only allow create Dedicated Default FulfillmentGroup", DefaultOnlyInventoryAllocator.class, true);
  public static final InventoryAllocateType DISTRIBUTE_ORDERED_PRIORITY
      = new InventoryAllocateType("DISTRIBUTE_ORDERED_PRIORITY", "Distribute order-item to ORDERED fulfillment-location in priority", DistributeOrderedInventoryAllocator.class, false);

  private Class<? extends InventoryAllocator> allocator;
  /**
   * True for the pickup, single-location and default-only strategies; false for the preferred and
   * distribute-ordered ones.
   */
  private boolean bundleEnabled;

  /**
   * Uses the two-argument base constructor, so no order, description or message key is set for
   * these constants.
   */
  public InventoryAllocateType(String type, String friendlyType, Class<? extends InventoryAllocator> allocator, boolean bundleEnabled) {
    super(type, friendlyType);
    this.allocator = allocator;
    this.bundleEnabled = bundleEnabled;
  }

  public Class<? extends InventoryAllocator> getAllocator() {
    return allocator;
  }

  public boolean isBundleEnabled() {
    return bundleEnabled;
  }
}
