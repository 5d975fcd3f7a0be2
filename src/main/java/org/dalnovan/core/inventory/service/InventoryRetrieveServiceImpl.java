/*
 * Builds a per-product inventory DTO with one entry per sellable SKU and caches it in the local
 * blInventoryElements cache, keyed by product id.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.core.inventory.domain.dto.ProductInventoryDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * DTO 를 통해서 Inventory 정보 조회
 * @see RequestInventoryDTO
 * @see ProductInventoryDTO
 */
@Service
public class InventoryRetrieveServiceImpl implements InventoryRetrieveService {

    @Autowired
    protected InventoryService inventoryService;

    @Autowired
    protected CatalogService catalogService;

    @Autowired
    protected LocalCacheManager cacheManager;

    @Override
    public ProductInventoryDTO retrieveInventoryByProduct(Long productId, boolean cached) {

        ProductInventoryDTO dto = new ProductInventoryDTO(productId);

        String cacheKey = cacheManager.buildKey(Product.class, productId.toString());

        // With cached set to false the cache is bypassed for reading, but the fresh result is
        // still written back below, which refreshes the entry.
        if(cached && cacheManager.contains("blInventoryElements", cacheKey)) {
            return (ProductInventoryDTO) cacheManager.get("blInventoryElements", cacheKey);
        }

        Product product = catalogService.findProductById(productId);

        // An inactive product gets no SKU entries; the empty DTO is still cached and returned.
        if (product.isActive()) {

            List<Sku> skus = product.getAllSellableSkus();
            Map<Sku, RequestInventoryDTO> inventories = inventoryService.retrieveQuantitiesAvailable(skus);

            // Only SKUs present in the returned map get entries, keyed by SKU id.
            if(MapUtils.isNotEmpty(inventories)) {

                for(Map.Entry<Sku, RequestInventoryDTO> entry : inventories.entrySet()) {
                    dto.skuInventory(entry.getKey().getId(), entry.getValue());
                }
            }
        }

        // Every lookup that reaches this point overwrites the cached entry for the product.
        cacheManager.put("blInventoryElements", cacheKey, dto);

        return dto;
    }
}
