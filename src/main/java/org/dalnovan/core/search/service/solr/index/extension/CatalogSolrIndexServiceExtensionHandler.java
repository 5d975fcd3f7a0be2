/*
 * Supplies the value of the Solr field whose property name is "catalog". That value is the
 * indexable's catalog discriminator as a string, wrapped in a one-element set and put into the
 * values map. Fields with any other property name, and a blank discriminator string, fall through
 * as NOT_HANDLED.
 */
package org.dalnovan.core.search.service.solr.index.extension;

import io.lanrara.common.jpa.domain.template.CatalogAware;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;

@RegisterExtensionHandler(
        manager = "blSolrIndexServiceExtensionManager",
        priority = 300
)
public class CatalogSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (field.getPropertyName().equals("catalog")) {
            // Requires the indexable to implement CatalogAware and to have a non-null
            // discriminator; otherwise the cast or toString throws.
            String catalogId = ((CatalogAware) indexable).getCatalogDiscriminator().toString();
            // A discriminator whose string is empty or whitespace writes nothing and ends in
            // NOT_HANDLED.
            if (StringUtils.isNotBlank(catalogId)) {
                Set<String> catalogs = new HashSet<>();
                catalogs.add(catalogId);
                values.put("", catalogs);
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
