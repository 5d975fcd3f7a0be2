/*
 * Indexes user-defined attributes. A field whose property name starts with "custom||" takes its
 * value from the attribute named by the rest of that name. That attribute is looked up among the
 * SKU attributes for a Sku and among the product attributes for anything else. The attribute text
 * is split on whitespace and stored as a set, so one attribute can give several distinct search
 * tokens.
 */
package io.lanrara.core.search.service.solr.index.extension;

import com.google.common.collect.Sets;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuAttribute;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionHandler;

@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager", priority = 400)
public class CustomFieldSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {

    /**
     * Marks a field as custom; for example, "custom||color" reads the attribute keyed "color".
     */
    private static final String CUSTOM_FIELD_SEARCH_PREFIX = "custom||";

    @Override
    public ExtensionResultStatusType addPropertyValues(
            Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (field.getPropertyName().startsWith(CUSTOM_FIELD_SEARCH_PREFIX)) {
            String fieldName = StringUtils.substringAfter(field.getPropertyName(), CUSTOM_FIELD_SEARCH_PREFIX);
            // Stays null when the attribute map is empty or lacks the name, which leads to
            // NOT_HANDLED.
            String value = null;
            if (indexable instanceof Sku) {
                Map<String, SkuAttribute> attributes = ((Sku)indexable).getSkuAttributes();
                if (MapUtils.isNotEmpty(attributes) && attributes.containsKey(fieldName)) {
                    SkuAttribute attribute = attributes.get(fieldName);
                    value = attribute.getValue();
                }
            } else {
                // Any indexable that is not a Sku is cast to Product here.
                Map<String, ProductAttribute> attributes = ((Product)indexable).getProductAttributes();
                if (MapUtils.isNotEmpty(attributes) && attributes.containsKey(fieldName)) {
                    ProductAttribute attribute = attributes.get(fieldName);
                    value = attribute.getValue();
                }
            }
            // Null, empty or whitespace-only values leave the field unhandled.
            if (StringUtils.isNotBlank(value)) {
                // StringUtils.split without a separator splits on whitespace and drops empty
                // tokens. For example, "red  blue red" gives three tokens, which the set then
                // reduces to {"red", "blue"}.
                String[] attributeValues = StringUtil.trim(StringUtils.split(value));
                Set<String> sets = Sets.newHashSet(attributeValues);
                values.put("", sets);
                return ExtensionResultStatusType.HANDLED;
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
