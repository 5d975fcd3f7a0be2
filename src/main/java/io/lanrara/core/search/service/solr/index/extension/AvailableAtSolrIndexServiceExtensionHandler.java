/*
 * Supplies the indexed value of a product's "availableAt" property as text in the pattern
 * "yyyy-MM-dd'T'HH:mm:ss", with a literal T between date and time. It reports HANDLED for that
 * field. Other fields, and indexables that are not products, get NOT_HANDLED.
 */
package io.lanrara.core.search.service.solr.index.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.LocalDateTimeUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;

@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager", priority = 600)
public class AvailableAtSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler {
    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if ((indexable instanceof Product) && (field.getPropertyName().equals("availableAt"))) {
            Product product = (Product) indexable;
            // The value goes under the empty key, the same key every handler here writes to.
            // Conversion to text is left to LocalDateTimeUtil, so its handling of a missing date
            // decides what a product without availableAt produces.
            values.put("", LocalDateTimeUtil.format(product.getAvailableAt(), "yyyy-MM-dd'T'HH:mm:ss"));
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
