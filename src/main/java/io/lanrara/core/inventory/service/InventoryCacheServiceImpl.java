/*
 * Serves per-product inventory snapshots from the local cache region "blInventoryElements" and
 * keeps them in step with stock changes. Each public method first offers the work to the extension
 * manager's proxy and does its own work only when the proxy answers NOT_HANDLED. A snapshot is
 * built from the catalog's sellable SKUs and the inventory service's available quantities, stored
 * under a key derived from the product id, and later either evicted or patched in place as
 * quantities rise and fall. All three methods build keys through getCacheKey, so they address the
 * same entry for a given product.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.ProductInventoryDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.extension.InventoryCacheServiceExtensionManager;
import io.lanrara.core.inventory.service.type.OperationType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.springframework.stereotype.Service;

@Service("rcmInventoryCacheService")
public class InventoryCacheServiceImpl implements InventoryCacheService
{

	@Resource(name = "blInventoryService")
	protected InventoryService inventoryService;

	@Resource(name = "blCatalogService")
	protected CatalogService catalogService;

	@Resource(name = "rcmLocalCacheManager")
	protected LocalCacheManager cacheManager;

	@Resource(name = "rcmInventoryCacheServiceExtensionManager")
	protected InventoryCacheServiceExtensionManager extensionManager;

	@Override
	public ProductInventoryDTO inquiryInventoryByProduct(Long productId, boolean cached)
	{
		// The DTO is created before the extension call so that an extension can fill it through
		// the holder and have it returned as is.
		ProductInventoryDTO dto = new ProductInventoryDTO(productId);

		ExtensionResultHolder<ProductInventoryDTO> erh = new ExtensionResultHolder<>();
		erh.setResult(dto);

		ExtensionResultStatusType status = extensionManager.getProxy()
			.inquiryInventoryByProduct(erh);
		// Any status other than NOT_HANDLED ends the lookup here with whatever result the
		// extension left in the holder, bypassing both the cache and the catalog.
		if (!status.equals(ExtensionResultStatusType.NOT_HANDLED))
		{
			return erh.getResult();
		}

		String cacheKey = getCacheKey(productId);


		// With cached false, the cache is not read but is still overwritten below, so the call
		// acts as a forced refresh.
		if (cached && cacheManager.contains("blInventoryElements", cacheKey))
		{
			return (ProductInventoryDTO) cacheManager.get("blInventoryElements", cacheKey);
		}

		Product product = catalogService.findProductById(productId);
		// An inactive product yields a DTO with no SKU entries, and that empty snapshot is cached
		// like any other.
		if (product.isActive())
		{
			List<Sku> skus = product.getAllSellableSkus();
			Map<Sku, RequestInventoryDTO> inventories = inventoryService.retrieveQuantitiesAvailable(skus);

			if (MapUtils.isNotEmpty(inventories))
			{
				for (Map.Entry<Sku, RequestInventoryDTO> entry : inventories.entrySet())
				{
					// Snapshot entries are keyed by SKU id, which is how refreshInventoryCache
					// finds them later.
					dto.skuInventory(entry.getKey().getId(), entry.getValue());
				}
			}
		}
		cacheManager.put("blInventoryElements", cacheKey, dto);
		// The post hook runs only on the path that built a fresh snapshot, not on cache hits or on
		// extension-handled calls.
		extensionManager.getProxy()
			.postInquiryInventoryByProduct(erh.withResult(dto));

		return dto;
	}

	@Override
	public void evictProductInventoryCache(Set<Long> productIds)
	{
		ExtensionResultStatusType status = extensionManager.getProxy()
			.evictProductInventoryCache(productIds);
		// When no extension handles the eviction, each id's entry is removed, including ids that
		// have no cached entry.
		if (status.equals(ExtensionResultStatusType.NOT_HANDLED))
		{
			for (Long productId : productIds)
			{
				String cacheKey = getCacheKey(productId);
				cacheManager.remove("blInventoryElements", cacheKey);
			}
		}
	}

	private String getCacheKey(Long productId)
	{
		// The key combines the Product class with the id string, so it depends only on the product
		// id.
		return cacheManager.buildKey(Product.class, new String[]{productId.toString()});
	}

	@Override
	public void refreshInventoryCache(OperationType operationType, Map<Sku, RequestInventoryDTO> skuQuantities)
	{
		ExtensionResultStatusType status = extensionManager.getProxy()
			.refreshInventoryCache(operationType, skuQuantities);
		// Only SKUs whose inventory type is CHECK_QUANTITY are patched, and only when their
		// product already has a cached snapshot; nothing is loaded or created for uncached
		// products.
		if (status.equals(ExtensionResultStatusType.NOT_HANDLED))
		{
			for (Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet())
			{
				Sku sku = entry.getKey();
				if (sku.getInventoryType().equals(InventoryType.CHECK_QUANTITY))
				{
					RequestInventoryDTO requestInventoryDTO = entry.getValue();
					String cacheKey = getCacheKey(sku.getProductId());

					if (cacheManager.contains("blInventoryElements", cacheKey))
					{
						ProductInventoryDTO dto = (ProductInventoryDTO) cacheManager
							.get("blInventoryElements", cacheKey);

						Map<Long, RequestInventoryDTO> skuInventories = dto.getSkuInventories();
						// A SKU missing from the cached snapshot marks the whole snapshot expired,
						// like an unknown location does.
						RequestInventoryDTO cached = skuInventories.get(sku.getId());
						if (cached == null)
						{
							dto.setExpired();
							cacheManager.put("blInventoryElements", cacheKey, dto);
							continue;
						}

						for (InventoryItem item : requestInventoryDTO.getInventories())
						{
							// A location the cached SKU entry does not know marks the snapshot
							// expired and stops processing this SKU's remaining items; the
							// snapshot is still written back below.
							if (!cached.hasInventory(item.getLocationId()))
							{
								dto.setExpired();
								break;
							}
							InventoryItem cachedItem = cached.getInventoryMap().get(item.getLocationId());
							// INCREASE adds and any other operation subtracts, so a cached 10 at a
							// location with a DECREASE of 3 becomes 7.
							if (operationType.equals(OperationType.INCREASE))
							{
								cachedItem = cachedItem.quantity(cachedItem.getQuantity() + item.getQuantity());
							}
							else
							{
								cachedItem = cachedItem.quantity(cachedItem.getQuantity() - item.getQuantity());
							}
							cached.inventory(cachedItem);
						}
						cacheManager.put("blInventoryElements", cacheKey, dto);
					}
				}
			}
		}
	}
}
