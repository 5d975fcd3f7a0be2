/*
 * Indexes product option values. For a field whose property name starts with
 * "productOptionValuesMap", the option name is taken from the propertyName argument, between its
 * parentheses. The set of values for that option is then read from the product's option map and
 * written as the field value. When the map is empty or lacks the option, the result is
 * NOT_HANDLED.
 */
package io.lanrara.core.search.service.solr.index.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionHandler;

@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager", priority = 500)
public class ProductOptionsSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (field.getPropertyName().startsWith("productOptionValuesMap")) {
            // Takes the text after the first "(" and up to the next ")";
            // "productOptionValuesMap(color)" gives "color". It parses the propertyName argument,
            // not the field's own property name.
            String productOptionName = StringUtils.substringBefore(StringUtils.substringAfter(propertyName, "("), ")");
            // Cast without a type check, so these fields are expected only on products.
            Product product = (Product) indexable;
            Map<String, Set<String>> productOptionValuesMap = product.getProductOptionValuesMap();
            // containsKey is checked before get, so an option absent from the map leaves the field
            // unhandled instead of storing null.
            if (MapUtils.isNotEmpty(productOptionValuesMap) && productOptionValuesMap.containsKey(productOptionName)) {
                Set<String> productOptionValues = productOptionValuesMap.get(productOptionName);
                values.put("", productOptionValues);
                return ExtensionResultStatusType.HANDLED;
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
