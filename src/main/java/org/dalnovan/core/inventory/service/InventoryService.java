package org.dalnovan.core.inventory.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.dto.InventoryQueryDTO;
import io.lanrara.core.inventory.domain.dto.RegisterInventoryDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.location.domain.Location;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Inventory queries and updates without an activity state; quantities here are totals over all
 * locations unless a location is given.
 */
public interface InventoryService {
    /**
     * get total quantity over all locations.
     * @param sku target sku
     * @return indicates quantity available of given sku
     */
    Integer retrieveQuantityAvailable(Sku sku);

    /**
     * get total quantity over all locations.
     * @param skus target skus
     * @return indicates quantity available of given sku
     */
    Map<Sku, RequestInventoryDTO> retrieveQuantitiesAvailable(Collection<Sku> skus);

    /**
     * If quantity is higher than zero, then check can fulfill requested order quantity
     * @param sku target sku
     * @param quantity target quantity
     * @return whether the sku is available
     */
    boolean isAvailable(Sku sku, int quantity);

    /**
     * check this sku is typical item, and then check it is available at leas.
     * quantity variable will be assumed as 1.
     * @param sku target sku
     * @return is available.
     */
    boolean checkBasicAvailability(Sku sku);

    /**
     * Builds a sku-to-request map from an order's contents; the concrete HashMap return type is
     * part of the contract.
     */
    HashMap<Sku, RequestInventoryDTO> getSkuInventoryMap(Order order);

    /**
     * Location ids and fulfillment type may be null, which presumably means the sum is not
     * restricted by them; singleLocationOnly counts the first matching inventory alone.
     */
    Integer getTotalAvailableQuantity(Long skuId, @Nullable List<Long> locationIds, @Nullable FulfillmentType fulfillmentType, boolean singleLocationOnly);

    /**
     * Looks up the inventory of one sku at a single location, not the total.
     */
    Inventory findInventory(Sku sku, Long locationId);

    List<Inventory> getInventories(InventoryQueryDTO queryDTO);

    /**
     * save inventory as you given.
     * @param inventory target inventory
     * @return saved inventory
     */
    Inventory save(Inventory inventory);

    /**
     * The argument is a location id; the result is a count of inventory records, not a quantity.
     */
    Integer getInventoryCountFromLocation(Long locationId);

    /**
     * The argument is a sku id; the result is a count of inventory records.
     */
    Integer getInventoryCountFromSku(Long skuId);

    /**
     * Counts reservations for the inventory with this id.
     */
    Integer getInventoryReserveCountFromInventory(Long id);

    Inventory findInventoryById(Long id);

    List<Long> getRegisteredSkuIds(Location target);

    /**
     * Failures come back as an ErrorDTO rather than as a thrown exception.
     */
    ErrorDTO registerInventories(RegisterInventoryDTO registerInventoryDTO);

    /**
     * indicates minimum id of un-archived inventory.
     * to clearly distinguish archived inventory and non-archived.
     * @return minimum index
     */
    int getMinimumInventoryId();

    /**
     * Makes a new Inventory instance; use save to store it.
     */
    Inventory create();

    /**
     * save list of inventories.
     * @param inventories inventory list to save
     */
    void saveInventories(List<Inventory> inventories);
}
