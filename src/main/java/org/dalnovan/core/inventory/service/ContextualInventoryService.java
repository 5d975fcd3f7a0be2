package org.dalnovan.core.inventory.service;

import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.Collection;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Sku;
import org.springframework.transaction.annotation.Transactional;

/**
 * Variants of the InventoryService queries and updates that take an activity state as extra hints
 * for the underlying service.
 */
public interface ContextualInventoryService extends InventoryService {
    /**
     * Key constants for values carried in the activity state; changing their text would break code
     * that reads entries stored under the old keys.
     */
    public static final String ORDER_KEY = "ORDER";
    public static final String ROLLBACK_STATE_KEY = "ROLLBACK_STATE";

    <T> Integer retrieveQuantityAvailable(Sku sku, InventoryActivityState<T> task);

    /**
     * Retrieves the availability for a collection of SKUs.
     * The passed in flow state is used to provide any additional hints to the underlying service.
     *
     */
    <T> Map<Sku, RequestInventoryDTO> retrieveQuantitiesAvailable(Collection<Sku> skus, InventoryActivityState<T> task);

    /**
     * If quantity is higher than zero, then check can fulfill requested order quantity
     * @param sku target sku
     * @param quantity target quantity
     * @return whether the sku is available
     */
    <T> boolean isAvailable(Sku sku, int quantity, InventoryActivityState<T> task);

    <T> void reserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> context) throws InventoryUnavailableException;

    <T> void cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> task) throws InventoryUnavailableException;

    /**
     * Runs in the rcmTransactionManager transaction, and an InventoryUnavailableException (a
     * checked exception) also rolls it back, so a partial revert is not committed.
     */
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
    <T> void revertCancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<T> task) throws InventoryUnavailableException;

    /**
     * Archive all inventories that is assigned to given source location.
     * Actual archiving applied to inventory will be dependent on implementation module.
     * @param location source location
     * @param archive if true, archiving the inventories; if false, unarchiving them.
     */
    void archiveInventories(Location location, boolean archive);

    /**
     * Delete all inventories & registered related location id is equals to given location.
     * @param location source location.
     */
    @Transactional("rcmTransactionManager")
    void deleteInventoryPermanently(Location location);
}
