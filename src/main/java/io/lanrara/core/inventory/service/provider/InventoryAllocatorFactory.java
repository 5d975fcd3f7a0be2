package io.lanrara.core.inventory.service.provider;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.type.InventoryAllocateType;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Chooses the {@link InventoryAllocator} for a cart request and lets it decide which locations'
 * stock serves the request.
 * <p>
 * A pickup is allocated by the pickup allocator (PICKUP_ASSOCIATED_LOCATION). Anything else by the
 * configured allocation type ({@value #ALLOCATE_TYPE}, PREFERRED_INVENTORY by default), or by
 * SINGLE_FULFILLMENT_LOCATION when the inventory is set to single locations only
 * ({@value #IS_SINGLE_LOCATION}, the setting the inventory availability check follows too). A
 * bundled item must come from one location, so a type that would split it
 * ({@link InventoryAllocateType#isBundleEnabled()} false) gives way to SINGLE_FULFILLMENT_LOCATION
 * for it.
 */
@Component("rcmInventoryAllocatorFactory")
public class InventoryAllocatorFactory {

    /**
     * Overridden at runtime by the system property of the same key (see getAllocateType).
     */
    protected static final String ALLOCATE_TYPE = "platform.config.core.inventory.allocate.type";

    protected static final String IS_SINGLE_LOCATION = "platform.config.core.inventory.single.location.only";

    @Autowired
    protected List<InventoryAllocator> inventoryAllocators;

    /**
     * A name that matches no InventoryAllocateType falls back to PREFERRED_INVENTORY in
     * resolveAllocateType instead of failing.
     */
    @Value("${" + ALLOCATE_TYPE + ":PREFERRED_INVENTORY}")
    protected String allocateType;

    @Value("${" + IS_SINGLE_LOCATION + ":false}")
    protected boolean singleLocationOnly;

    /**
     * The stock allocated to the request for the quantity of the sku: the inventory items name the
     * serving locations and their quantities, and there are none when the stock cannot serve the
     * quantity. Null when there is no sku or quantity to allocate, or no allocator for the type.
     */
    public RequestInventoryDTO resolveRequestInventoryDTO(OrderOperationRequest request, Sku sku, Integer quantity, boolean itemBundled) {
        // Only a missing quantity is refused here; zero or a negative quantity goes on to the
        // allocator as it is.
        if (request == null || sku == null || quantity == null) {
            return null;
        }
        // A null result means no registered bean is an instance of the type's allocator class.
        InventoryAllocator allocator = getInventoryAllocator(resolveAllocateType(request, itemBundled));
        if (allocator == null) {
            return null;
        }
        return allocator.allocate(request, sku, quantity);
    }

    /**
     * The allocation type for the request, as described on the class.
     */
    public InventoryAllocateType resolveAllocateType(OrderOperationRequest request, boolean itemBundled) {
        CartOperationForm form = request.getItemRequest();
        // Pickup is tested first, so a pickup ignores both the single-location setting and the
        // bundle rule. PICKUP_ASSOCIATED_LOCATION already serves from one location.
        if (form != null && EnumTypeUtil.equals(form.getFulfillmentType(), FulfillmentType.PHYSICAL_PICKUP)) {
            return InventoryAllocateType.PICKUP_ASSOCIATED_LOCATION;
        }
        InventoryAllocateType type;
        // When set, the single-location flag replaces the configured type entirely, not only for
        // bundles.
        if (isSingleLocationOnly()) {
            type = InventoryAllocateType.SINGLE_LOCATION_ONLY;
        } else {
            type = EnumTypeUtil.getEnumType(InventoryAllocateType.class, getAllocateType(), InventoryAllocateType.PREFERRED_INVENTORY);
        }
        // Types with isBundleEnabled true keep their own allocator for bundled items, such as
        // DEFAULT_LOCATION_ONLY and PICKUP_ASSOCIATED_LOCATION.
        if (itemBundled && !type.isBundleEnabled()) {
            type = InventoryAllocateType.SINGLE_LOCATION_ONLY;
        }
        return type;
    }

    /**
     * The allocator bean of the type's allocator class, or null when there is none.
     */
    public InventoryAllocator getInventoryAllocator(InventoryAllocateType type) {
        // The first bean in the injected list that is an instance of the class wins. If one
        // allocator class extends another, bean order decides which of them serves the type.
        for (InventoryAllocator allocator : CollectionUtils.emptyIfNull(inventoryAllocators)) {
            // type must not be null here.
            if (type.getAllocator().isInstance(allocator)) {
                return allocator;
            }
        }
        return null;
    }

    /**
     * A runtime system property, when set, takes precedence over the configured value.
     */
    protected String getAllocateType() {
        return BLCSystemProperty.resolveSystemProperty(ALLOCATE_TYPE, allocateType);
    }

    /**
     * Same precedence as getAllocateType: the system property, when set, wins over the configured
     * flag.
     */
    protected boolean isSingleLocationOnly() {
        return BLCSystemProperty.resolveBooleanSystemProperty(IS_SINGLE_LOCATION, singleLocationOnly);
    }
}
