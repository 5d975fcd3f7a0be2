/*
 * Indexes custom attributes for fields whose property name starts with "custom||". The rest of the
 * name is the attribute key, which is looked up in the Sku's attributes or, for any other
 * indexable, the Product's attributes. The attribute's string value is split into a set of tokens,
 * stored in the values map, and the call reports HANDLED. A field without the prefix, a missing
 * key, an empty attribute map or a blank value gives NOT_HANDLED.
 */
package org.dalnovan.core.search.service.solr.index.extension;

import com.google.common.collect.Sets;

import io.lanrara.common.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuAttribute;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;

/**
 * Handles custom field entries
 */
@RegisterExtensionHandler(
        manager = "blSolrIndexServiceExtensionManager",
        priority = 400
)
public class CustomFieldSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {

    private static final String PREFIX = "custom||";

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (field.getPropertyName().startsWith(PREFIX)) {
            // For example, the property name "custom||color" gives the key "color", and "custom||"
            // alone gives an empty key.
            String fieldName = StringUtils.substringAfter(field.getPropertyName(), PREFIX);
            String value = null;
            // Any indexable that is not a Sku is cast to Product, so other types throw
            // ClassCastException.
            if (indexable instanceof Sku) {
                Map<String, SkuAttribute> attributes = ((Sku) indexable).getSkuAttributes();
                if (MapUtils.isNotEmpty(attributes) && attributes.containsKey(fieldName)) {
                    SkuAttribute attribute = attributes.get(fieldName);
                    // The attribute value must be a String, or the cast throws ClassCastException.
                    value = (String) attribute.getValue();
                }
            } else {
                Map<String, ProductAttribute> attributes = ((Product) indexable).getProductAttributes();
                if (MapUtils.isNotEmpty(attributes) && attributes.containsKey(fieldName)) {
                    ProductAttribute attribute = attributes.get(fieldName);
                    value = (String) attribute.getValue();
                }
            }
            if (StringUtils.isNotBlank(value)) {
                // StringUtils.split without a separator splits on whitespace, and the tokens are
                // then passed through StringUtil.trim. The HashSet drops duplicates, so "red blue
                // red" ends as the set {red, blue}.
                String[] attributeValues = StringUtil.trim(StringUtils.split(value));
                Set<String> sets = Sets.newHashSet(attributeValues);
                values.put("", sets);
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
