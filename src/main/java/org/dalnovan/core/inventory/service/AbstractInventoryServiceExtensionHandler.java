/*
 * Supplies a base for inventory extension handlers in which every interface operation returns
 * NOT_HANDLED without reading its arguments, so a subclass overrides only the operations it
 * actually takes over. The bundle-availability default from the interface is left as is. Two
 * protected helpers let subclasses derive, from the activity state, which fulfillment type applies
 * to a SKU and whether stock is managed at a dedicated location.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.type.LocationManageType;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.Collection;
import java.util.Map;

import org.dalnovan.common.extension.AbstractExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Abstract class for inventory service extension handlers.
 *
 */
public abstract class AbstractInventoryServiceExtensionHandler extends AbstractExtensionHandler implements InventoryServiceExtensionHandler {
    /**
     * Returns NOT_HANDLED and never writes to the result holder, so the holder keeps whatever
     * value the caller placed in it.
     */
    @Override
    public <T> ExtensionResultStatusType retrieveQuantitiesAvailable(Collection<Sku> skus, InventoryActivityState<T> contextualInfo, ExtensionResultHolder<Map<Sku, RequestInventoryDTO>> result) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Declares InventoryUnavailableException for overriding subclasses, but this body never throws
     * it.
     */
    @Override
    public <T> ExtensionResultStatusType reserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
    @Override
    public <T> ExtensionResultStatusType cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Increase and decrease follow the same pattern: the map is ignored and NOT_HANDLED is
     * reported.
     */
    @Override
    public <T> ExtensionResultStatusType increaseInventoryQuantity(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public <T> ExtensionResultStatusType decreaseInventoryQuantity(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public <T> ExtensionResultStatusType revertCancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Resolve given context fulfillment type.
     * @param context Inventory activity context
     * @return If context fulfillment type is exists, return it, otherwise sku fulfillment type, or PHYSICAL_SHIP if neither is set
     */
    protected FulfillmentType getFulfillmentType(InventoryActivityState context, Sku sku) {
        // The context's fulfillment type wins over the SKU's. A null context is allowed and simply
        // falls through to the SKU.
        if (context != null && context.getFulfillmentType() != null) {
            return context.getFulfillmentType();
        }
        // The SKU must be non-null here because it is dereferenced. For example, a context with no
        // type and a SKU with no type yields PHYSICAL_SHIP.
        return sku.getFulfillmentType() == null ? FulfillmentType.PHYSICAL_SHIP : sku.getFulfillmentType();
    }

    /**
     * Resolve location type specified context
     * @param context Inventory activity context
     * @return if both fulfillment type and location id are specified, then return 'DEDICATE_LOCATION'.
     */
    protected LocationManageType getLocationManageType(InventoryActivityState context) {
        // Both values must be present. A context with a location id but a null fulfillment type
        // still yields NON_DEDICATE_LOCATION, as does a null context.
        if (context != null && context.getFulfillmentType() != null && context.getLocationId() != null) {
            return LocationManageType.DEDICATE_LOCATION;
        }
        return LocationManageType.NON_DEDICATE_LOCATION;
    }
}
