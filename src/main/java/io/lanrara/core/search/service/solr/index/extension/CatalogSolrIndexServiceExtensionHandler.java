/*
 * Indexes the "catalog" field as a one-element set that holds the indexable's catalog
 * discriminator in string form. Any indexable is accepted once the field matches. Other fields are
 * answered with NOT_HANDLED.
 */
package io.lanrara.core.search.service.solr.index.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.template.CatalogAware;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionHandler;

@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager", priority = 300)
public class CatalogSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {
    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (field.getPropertyName().equals("catalog")) {
            // The cast and the toString call assume that any indexable reaching a "catalog" field
            // implements CatalogAware and has a non-null discriminator.
            String catalogId = ((CatalogAware)indexable).getCatalogDiscriminator().toString();
            // A blank string falls through to NOT_HANDLED, so this handler gives the field no
            // value.
            if (StringUtils.isNotBlank(catalogId) ) {
                // Stored as a set so the field receives a multi-valued entry; for example,
                // discriminator 7 becomes {"7"}.
                Set<String> catalogs = new HashSet<>();
                catalogs.add(catalogId);
                values.put("", catalogs);
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
