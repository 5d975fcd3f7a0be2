/*
 * Lets a Solr index handler extend this class and override only the hooks it needs, since each of
 * the three hooks has a default body here that changes nothing.
 */
package org.dalnovan.core.search.service.solr.index.extension;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.extension.AbstractExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.SolrContext;

/**
 * Base of the Solr index handlers: every hook does nothing (NOT_HANDLED) unless overridden.
 */
public abstract class AbstractSolrIndexServiceExtensionHandler extends AbstractExtensionHandler
        implements SolrIndexServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values,
            String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The values map is left untouched, so this handler adds nothing, and NOT_HANDLED does not
        // by itself stop the property from also being read from the indexable.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType extendPreBuildIndex() {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType extendPostBuildIndex(SolrContext solrContext) {
        // The context is not used, and the default does the same whether the build succeeded or
        // failed.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
