/*
 * Holds the stock of one SKU across locations as a list of items, one per location id, together
 * with a running total. Either constructor sets the inventory type, which fixes the starting
 * total. inventory() then adds or replaces items and adjusts the total. A map from location id to
 * item is built lazily for hasInventory and discarded on every change, so it is rebuilt from the
 * list.
 */
package io.lanrara.core.inventory.domain.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import lombok.ToString;
import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.type.InventoryType;

/**
 * 재고를 하나의 DTO 에 담기 위한 용도.
 */
@ToString
public class RequestInventoryDTO implements Serializable {

    private Long skuId;
    private InventoryType inventoryType;
    private List<InventoryItem> inventories = new ArrayList<>();

    // Default 값은 0 이며, InventoryType 이 ALWAYS_AVAILABLE 면, MAX_VALUE 가 되고
    // UNAVAILABLE 이면 0 이 된다.

    private Integer totalQuantity = 0;
    /**
     * Lazy index over inventories; it is null until first read and reset to null by inventory().
     */
    private Map<Long, InventoryItem> inventoryMap;

    public RequestInventoryDTO(Sku sku) {
        this.skuId = sku.getId();
        this.setInventoryType(sku.getInventoryType());
    }

    public RequestInventoryDTO(Long skuId, InventoryType inventoryType) {
        this.skuId = skuId;
        this.setInventoryType(inventoryType);
    }

    /**
     * Only ALWAYS_AVAILABLE and UNAVAILABLE set a total here, and other types keep the starting 0.
     * A null type throws NullPointerException on equals.
     */
    private void setInventoryType(InventoryType inventoryType) {
        this.inventoryType = inventoryType;

        if (inventoryType.equals(InventoryType.ALWAYS_AVAILABLE)) {
            this.totalQuantity = Integer.MAX_VALUE;
        } else if (inventoryType.equals(InventoryType.UNAVAILABLE)) {
            this.totalQuantity = 0;
        }
    }

    /**
     * True for zero or negative totals; an ALWAYS_AVAILABLE SKU starts at Integer.MAX_VALUE and
     * reports false.
     */
    public boolean hasNoQuantity() {
        return totalQuantity < 1;
    }

    /**
     * An item with an existing location id replaces the old one and adjusts the total by the
     * difference. For example, a total of 10 that includes 4 at that location becomes 7 when the
     * new item has 1. The total is capped at Integer.MAX_VALUE, so ALWAYS_AVAILABLE stays
     * available.
     */
    public RequestInventoryDTO inventory(InventoryItem inventory) {
        if (inventories == null) this.inventories = new ArrayList<>();

        boolean duplicate = false;

        ListIterator<InventoryItem> iterator = inventories.listIterator();
        while (iterator.hasNext()) {
            InventoryItem item = iterator.next();
            if (inventory.getLocationId().equals(item.getLocationId())) {
                iterator.set(inventory);

                // Computing in long keeps the intermediate sum from wrapping past int range before
                // the cap is applied.
                totalQuantity = (int) Math.min(Integer.MAX_VALUE, (long) totalQuantity - item.getQuantity() + inventory.getQuantity());

                duplicate = true;
                break;
            }
        }

        if (!duplicate) {
            this.inventories.add(inventory);
            totalQuantity = (int) Math.min(Integer.MAX_VALUE, (long) totalQuantity + inventory.getQuantity());
        }

        // Drops the cached map so the next getInventoryMap call rebuilds it from the updated list.
        this.inventoryMap = null;

        return this;
    }

    public Map<Long, InventoryItem> getInventoryMap() {
        // Returns null rather than an empty map when there are no items.
        if (this.inventoryMap == null && CollectionUtils.isNotEmpty(this.inventories)) {
            this.inventoryMap = new HashMap<>();
            for (InventoryItem item : this.inventories) {
                this.inventoryMap.put(item.getLocationId(), item);
            }
        }

        return this.inventoryMap;
    }

    public boolean hasInventory(Long locationId) {
        if (this.getInventoryMap() == null) return false;

        return this.getInventoryMap().containsKey(locationId);
    }

    public Long getSkuId() {
        return skuId;
    }

    public InventoryType getInventoryType() {
        return inventoryType;
    }

    public List<InventoryItem> getInventories() {
        return inventories;
    }

    public Integer getTotalQuantity() {
        return totalQuantity;
    }

}
