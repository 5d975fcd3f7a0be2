/*
 * Provides inventory lookups through an expression registered as "inventory". Whole-product
 * inventory is delegated to the cache service. Per-SKU quantities come for a location and
 * fulfillment type. The product variant gathers the ids of the product's sellable SKUs and hands
 * them to the SKU-id variant. That variant reloads the SKUs, wraps the location and fulfillment
 * type in a cart form inside a "CheckInventory" activity state, and asks the inventory service for
 * quantities.
 */
package io.lanrara.core.inventory.web.expression;

import io.lanrara.core.inventory.domain.dto.ProductInventoryDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.InventoryCacheService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;

/**
 * Template expression for product and location inventory.
 */
@Component("rcmInventoryVariableExpression")
public class InventoryVariableExpression implements BroadleafVariableExpression {

	@Resource(name="rcmInventoryCacheService")
	protected InventoryCacheService inventoryCacheService;
	
	@Resource(name="blCatalogService")
	protected CatalogService catalogService;
	
	@Resource(name="blInventoryService")
	protected InventoryService inventoryService;

	@Override
	public String getName() {
		return "inventory";
	}

    public ProductInventoryDTO getInventory(Long productId, boolean cached) {
        // The cached flag is passed straight through; this class does no caching of its own.
        return inventoryCacheService.inquiryInventoryByProduct(productId, cached);
    }
    
    public Map<Sku, RequestInventoryDTO> getLocationalInventoryBySkuIds(List<Long> skuIds, Long locationId, String fulfillmentType) {
    		List<Sku> skus = catalogService.findSkusByIds(skuIds);
    		// When no SKUs are found, the inventory service is never called and null is returned.
    		if(CollectionUtils.isNotEmpty(skus)) {
            // The fulfillment type string is resolved to a FulfillmentType through getInstance.
            // The order argument of the activity state is null, so only the cart form carries the
            // location and type.
            InventoryActivityState<Order> context = new InventoryActivityState<Order>(
                    "CheckInventory", null).request(
                    new CartOperationForm()
                    .withLocationId(locationId)
                    .withFulfillmentType( FulfillmentType.getInstance(FulfillmentType.class, fulfillmentType) ) 
            		);
    			// The injected InventoryService is cast to ContextualInventoryService, so the bean
    			// named "blInventoryService" must implement that interface or a ClassCastException
    			// is thrown here.
    			Map<Sku, RequestInventoryDTO> results = ((ContextualInventoryService)inventoryService).retrieveQuantitiesAvailable(skus, context);
    			// An empty result map is turned into null, just like the no-SKU case, so callers
    			// must test for null rather than for an empty map.
    			if(MapUtils.isNotEmpty(results)) {
    				return results;
    			}
    		}
    		return null;
    }
    
    public Map<Sku, RequestInventoryDTO> getLocationalInventoryByProductId(Long productId, Long locationId, String fulfillmentType) {
    		Product product = catalogService.findProductById(productId);
    		List<Sku> skus = product.getAllSellableSkus();
    		// emptyIfNull turns a null sellable-SKU list into an empty id list instead of
    		// throwing.
    		List<Long> skuIds = CollectionUtils
    				.emptyIfNull(skus).stream()
    				.map(Sku::getId)
    				.collect(Collectors.toList());
    		return getLocationalInventoryBySkuIds(skuIds, locationId, fulfillmentType);	
    }
}
