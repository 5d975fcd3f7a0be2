/*
 * Indexes, under the "inventoryCachedAt" field, the time at which a product's inventory figures
 * were cached. The time is formatted as "yyyy-MM-dd'T'HH:mm:ss". The inventory is fetched per
 * product id from the inventory cache service. Non-products and other fields return NOT_HANDLED.
 */
package io.lanrara.core.search.service.solr.index.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.LocalDateTimeUtil;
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
public class InventoryCachedAtSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler
        implements SolrIndexServiceExtensionHandler {

    /**
     * Property name this handler answers to; it is compared exactly, with no prefix matching.
     */
    public static final String PROPERTY_NAME = "inventoryCachedAt";

    @Resource(name = "rcmInventoryCacheService")
    protected InventoryCacheService inventoryCacheService;

    @Override
    public ExtensionResultStatusType addPropertyValues(
            Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if ((indexable instanceof Product) && field.getPropertyName().equals(PROPERTY_NAME)) {
            Product product = (Product)indexable;
            // Same lookup, by product id with the flag true, that the inventory-quantity handler
            // makes. The returned DTO is used without a null check, so the code expects the
            // service to return one for every indexed product.
            ProductInventoryDTO inventory = inventoryCacheService.inquiryInventoryByProduct(product.getId(), true);

            // Uses the same text pattern as the availableAt handler, so both date fields are
            // indexed in one format.
            values.put("", LocalDateTimeUtil.format(inventory.getCachedAt(), "yyyy-MM-dd'T'HH:mm:ss"));
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
