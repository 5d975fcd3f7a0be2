/*
 * Caches the stock of one product as a map from SKU id to that SKU's inventory. totalQuantity is a
 * running sum that skuInventory and updateSkuInventory adjust as entries arrive, and out-of-stock
 * is derived from that sum. For TimeLimited, cachedAt is stamped at construction and limitMinutes
 * defaults to 20. setExpired backdates cachedAt so the entry reads as stale when an update hits an
 * unknown SKU.
 */
package io.lanrara.core.inventory.domain.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.util.dto.TimeLimited;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

/**
 * 하나의 Product 에 have inventory SKU 재고 정보.
 * Cache 기본 만료 시간은 20 분 이다.
 */
public class ProductInventoryDTO implements TimeLimited {

    private static final int UNLIMITED_QUANTITY = 1000000;

    protected Long productId;

    protected Integer limitMinutes = 20;
    protected int totalQuantity = 0;
    protected Boolean outOfStock = false;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime cachedAt;

    protected Map<Long, RequestInventoryDTO> skuInventories = new HashMap<>();

    public ProductInventoryDTO(Long productId) {
        this.productId = productId;
        this.cachedAt = LocalDateTime.now();
    }

    /**
     * Adds the entry's quantity on top of the running total, so calling this twice for one SKU
     * counts it twice; updateSkuInventory is the path that subtracts the old value.
     */
    public ProductInventoryDTO skuInventory(Long skuId, RequestInventoryDTO inventoryDTO) {
        if (this.skuInventories == null) {
            this.skuInventories = new HashMap<>();
        }
        this.skuInventories.put(skuId, inventoryDTO);
        this.totalQuantity += inventoryDTO.getTotalQuantity();
        return this;
    }

    public int getTotalQuantity() {
        return this.totalQuantity;
    }

    /**
     * Only a total of exactly zero reports out of stock; the outOfStock field is not consulted.
     */
    public Boolean getOutOfStock() {
        return this.getTotalQuantity() == 0;
    }

    public boolean hasSkuInventory(Long skuId) {
        return this.skuInventories.containsKey(skuId);
    }

    /**
     * Replaces an existing entry and adjusts totalQuantity by the difference between the
     * replaced entry and the new one.
     */
    public ProductInventoryDTO updateSkuInventory(Long skuId, RequestInventoryDTO inventoryDTO) {
        // 캐쉬에 기록 되어 있지 않은 Entry 면 Caching 실패 처리.
        if (this.hasSkuInventory(skuId)) {
            // For example, a total of 15 that holds 5 for this SKU becomes 18 when the new entry
            // has 8.
            RequestInventoryDTO previous = this.skuInventories.put(skuId, inventoryDTO);
            this.totalQuantity = this.totalQuantity - previous.getTotalQuantity() + inventoryDTO.getTotalQuantity();
        } else this.setExpired();

        return this;
    }

    /**
     * One hour back is three times the default 20-minute limit.
     */
    public void setExpired() {
        this.cachedAt = LocalDateTime.now().minusHours(1);
    }

    public Long getProductId() {
        return productId;
    }

    @Override
    public Integer getLimitMinutes() {
        return this.limitMinutes;
    }

    @Override
    public LocalDateTime getCachedAt() {
        return this.cachedAt;
    }

    public Map<Long, RequestInventoryDTO> getSkuInventories() {
        return this.skuInventories;
    }
}
