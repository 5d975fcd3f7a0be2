/*
 * Supplies the Solr index value for the defaultSku.searchTag field. It collects search tags from a
 * Sku being indexed directly, or from a Product's default SKU. Tags are deduplicated into a set
 * before they go into the value map. The handler is registered at priority 400 with the Solr index
 * extension manager. It reports HANDLED for every indexable on that property, even when no tags
 * were stored.
 */
package io.lanrara.core.search.service.solr.index.extension;

import com.google.common.collect.Sets;

import io.lanrara.common.extension.RegisterExtensionHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionHandler;

@RegisterExtensionHandler(priority = 400, manager = "blSolrIndexServiceExtensionManager")
public class SkuTagsSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<org.dalnovan.common.locale.domain.Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (field.getPropertyName().equals("defaultSku.searchTag")) {
            List<String> searchTags;
            // A Sku indexable supplies its own tags. Any other indexable is cast to Product and
            // reads its default SKU's tags.
            if (indexable instanceof Sku) {
                searchTags = ((Sku) indexable).getSearchTags();
            } else {
                searchTags = ((Product) indexable).getDefaultSku().getSearchTags();
            }
            // The list is turned into an array so that setTags can test for emptiness and build
            // the set from the same input.
            setTags(values, searchTags.toArray(new String[0]));
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    private void setTags(Map<String, Object> values, String[] searchTags) {
        // An empty tag array adds nothing to the map. Duplicates collapse, so tags red, red, sale
        // are stored as the set red, sale.
        if (ArrayUtils.isNotEmpty(searchTags)) {
            Set<String> tags = Sets.newHashSet(searchTags);
            values.put("", tags);
        }
    }
}
