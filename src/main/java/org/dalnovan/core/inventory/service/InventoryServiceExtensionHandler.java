/*
 * Defines the contract for pluggable inventory handlers. Each operation receives the SKUs or the
 * SKU-to-request map plus the activity state, and returns a status type rather than data.
 * Retrieval delivers its map through a result holder. The bundle check is the only operation with
 * a default body, so implementers need not provide it.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.Collection;
import java.util.Map;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;

/**
 * Interface for inventory service extension handlers.
 *
 */
public interface InventoryServiceExtensionHandler extends ExtensionHandler {

    /**
     * The availability map is written into the result holder. The returned status is separate from
     * that map and says how the handler treated the call.
     */
    public <T> ExtensionResultStatusType retrieveQuantitiesAvailable(Collection<Sku> skus, InventoryActivityState<T> contextualInfo,
                                                                                ExtensionResultHolder<Map<Sku, RequestInventoryDTO>> result);

    /**
     * Implementations may throw InventoryUnavailableException instead of returning a status when
     * the requested quantities cannot be reserved.
     */
    public <T> ExtensionResultStatusType reserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities,
                                                          InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException;

    public <T> ExtensionResultStatusType cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities,
                                                                InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException;

    public <T> ExtensionResultStatusType increaseInventoryQuantity(Map<Sku, RequestInventoryDTO> skuQuantities,
                                                                   InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException;

    public <T> ExtensionResultStatusType decreaseInventoryQuantity(Map<Sku, RequestInventoryDTO> skuQuantities,
                                                                   InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException;

    /**
     * The default body does nothing, so the holder's value stays unchanged unless an
     * implementation overrides this and sets it.
     */
    default void isProductBundleAvailable(Product product,  int quantity, ExtensionResultHolder<Boolean> holder) {}

    /**
     * Shares the map-plus-state signature of the other mutating operations and likewise returns
     * only a status.
     */
    public <T> ExtensionResultStatusType revertCancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities,
                                                                      InventoryActivityState<T> contextualInfo) throws InventoryUnavailableException;
}
