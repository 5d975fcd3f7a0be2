/*
 * Indexes a product's total inventory quantity under the "inventory" field. The quantity comes
 * from the cached inventory that the inventory cache service returns for the product id. Only
 * Product indexables are handled; anything else, or any other field, yields NOT_HANDLED.
 */
package io.lanrara.core.search.service.solr.index.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.inventory.domain.dto.ProductInventoryDTO;
import io.lanrara.core.inventory.service.InventoryCacheService;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionHandler;

@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager", priority = Integer.MAX_VALUE)
public class InventoryQuantitySolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler
        implements SolrIndexServiceExtensionHandler {
    public static final String PROPERTY_NAME = "inventory";

    @Resource(name = "rcmInventoryCacheService")
    protected InventoryCacheService inventoryCacheService;

    @Override
    public ExtensionResultStatusType addPropertyValues(
            Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if ((indexable instanceof Product) && field.getPropertyName().equals(PROPERTY_NAME)) {
            Product product = (Product)indexable;
            // Same call as in the inventoryCachedAt handler. A product indexed with both fields
            // therefore queries the service twice for the same id.
            ProductInventoryDTO inventory = inventoryCacheService.inquiryInventoryByProduct(product.getId(), true);
            // Stored as returned by getTotalQuantity, without conversion, and without a null check
            // on the DTO.
            values.put("", inventory.getTotalQuantity());
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
