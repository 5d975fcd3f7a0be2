/*
 * Fills the "tags" field with search tags. A Sku supplies its own tags, and any other indexable is
 * treated as a Product that uses its default sku's tags. The tags go into the values map as a set,
 * and the field is reported HANDLED even when there are no tags to write.
 */
package org.dalnovan.core.search.service.solr.index.extension;

import com.google.common.collect.Sets;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;

/**
 * Handles tag entry type
 */
@RegisterExtensionHandler(
        manager = "blSolrIndexServiceExtensionManager",
        priority = 400
)
public class SkuTagsSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (field.getPropertyName().equals("tags")) {
            String[] searchTags;
            if (indexable instanceof Sku) {
                searchTags = ((Sku) indexable).getSearchTags();
            } else {
                // Any non-Sku indexable is cast to Product, and getDefaultSku must return a
                // non-null sku or this throws NullPointerException.
                searchTags = ((Product) indexable).getDefaultSku().getSearchTags();
            }
            setTags(values, searchTags);
            // The result is HANDLED even if setTags wrote nothing because the array was null or
            // empty.
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * A null or empty array leaves the map untouched. Otherwise duplicates collapse in the set, so
     * ["sale", "new", "sale"] becomes {sale, new}.
     */
    private void setTags(Map<String, Object> values, String[] searchTags) {
        if (ArrayUtils.isNotEmpty(searchTags)) {
            Set<String> tags = Sets.newHashSet(searchTags);
            values.put("", tags);
        }
    }

}
