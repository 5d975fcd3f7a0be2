package org.dalnovan.core.search.service.solr.index.extension;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.SolrContext;

/**
 * Hooks of the Solr index service (manager bean "blSolrIndexServiceExtensionManager").
 */
public interface SolrIndexServiceExtensionHandler extends ExtensionHandler {

    /**
     * Supplies the values of one field of a document. The handler puts them into {@code values}
     * under the locale code they belong to, or under "" for a value that is not per locale; a
     * value may be a collection. When no handler answers HANDLED, the property is read from the
     * indexable as well.
     */
    ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values,
            String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * Runs before the documents of an index build are made.
     */
    ExtensionResultStatusType extendPreBuildIndex();

    /**
     * Runs after an index build, whether it succeeded or not.
     */
    ExtensionResultStatusType extendPostBuildIndex(SolrContext solrContext);
}
