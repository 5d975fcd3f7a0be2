/*
 * Contract for reading a product's inventory, optionally from cache, for evicting cached entries
 * of changed products, and for refreshing the cache after an inventory operation on a set of skus.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.domain.dto.ProductInventoryDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.type.OperationType;

import java.util.Map;
import java.util.Set;

import org.dalnovan.core.catalog.domain.Sku;

public interface InventoryCacheService {
    ProductInventoryDTO inquiryInventoryByProduct(Long productId, boolean cached);
    void evictProductInventoryCache(Set<Long> modifiedProductIds);
    void refreshInventoryCache(OperationType operationType, Map<Sku, RequestInventoryDTO> requestInventoryDTOMap);
}
