/*
 * Restricts product Solr searches to the catalogs managed in the current request. modifySolrQuery
 * looks up the product index field named catalog, reads the managed catalog IDs from the request
 * context, resolves the Solr name of the field's first field type through a static cache, and adds
 * one tagged filter query listing the IDs. It returns HANDLED only when that filter is added; with
 * no catalog field, no managed IDs or no field types it adds nothing and returns NOT_HANDLED. The
 * annotation and getPriority both give it the highest precedence.
 */
package org.dalnovan.core.search.service.solr;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;
import io.lanrara.core.search.service.IndexFieldService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;

@RegisterExtensionHandler(manager = "blSolrSearchServiceExtensionManager", priority = Ordered.HIGHEST_PRECEDENCE)
public class CatalogSolrSearchServiceExtensionHandler extends AbstractSolrSearchServiceExtensionHandler {
    /**
     * Keyed by index field ID and field type ID, shared by all instances and never evicted.
     */
    private static final ConcurrentHashMap<String, String> CACHED_PROPERTY_NAME = new ConcurrentHashMap<>();

    @Autowired
    protected IndexFieldService indexFieldService;

    @Autowired
    protected SolrHelperService solrHelperService;

    /**
     * Holds the last resolved catalog field name and is overwritten on each query that reaches the
     * filter step.
     */
    protected String catalogFieldName = "";

    @Override
    public ExtensionResultStatusType modifySolrQuery(SolrQuery query, String qualifiedSolrQuery, List<SearchFacetDTO> facets, SearchCriteria searchCriteria, String defaultSort) {
        IndexField field = indexFieldService.findIndexField(FieldEntityType.PRODUCT, "catalog");
        if (field != null) {
            BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
            List<Long> managedCatalogIds = context.getManagedCatalogIds();
            // A null or empty ID list leaves the query unchanged.
            if (CollectionUtils.isNotEmpty(managedCatalogIds)) {
                // IDs become strings with String.valueOf, for example 3L becomes "3".
                List<String> catalogIds = managedCatalogIds.stream().map(String::valueOf).collect(Collectors.toList());
                // Only the first field type of the catalog field is used
                for (IndexFieldType fieldType : field.getFieldTypes()) {
                    catalogFieldName = getPropertyNameForIndexField(field, fieldType);
                    String filterQuery = "";
                    String catalogs = getCatalogFilterValue(catalogIds);
                    // With field name c and IDs 3 and 7 this gives {!tag=c}c:("" OR "3" OR "7");
                    // the local tag labels the filter with the field name.
                    filterQuery = "{!tag=" + catalogFieldName + "}"+ catalogFieldName +":" + catalogs;
                    query.addFilterQuery(filterQuery);
                    return ExtensionResultStatusType.HANDLED;
                }
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Caches by field and field type IDs rather than names, and passes the field type's own
     * FieldType to SolrHelperService.
     */
    private String getPropertyNameForIndexField(IndexField field, IndexFieldType fieldType) {
        String key = field.getId() + "_" + fieldType.getId();
        if (CACHED_PROPERTY_NAME.containsKey(key)) {
            return CACHED_PROPERTY_NAME.get(key);
        }
        String propertyName = solrHelperService.getPropertyNameForIndexField(field, fieldType.getFieldType());
        CACHED_PROPERTY_NAME.put(key, propertyName);
        return propertyName;
    }

    private boolean isShouldModifyFilterQuery(String catalogFieldName, String[] filterQueries) {
        boolean shouldModifyFilterQuery = true;
        if (ArrayUtils.isNotEmpty(filterQueries)) {
            for (String filter : filterQueries) {
                if (StringUtils.contains(filter, "}" + catalogFieldName + ":")) {
                    shouldModifyFilterQuery = false;
                    break;
                }
            }
        }
        return shouldModifyFilterQuery;
    }

    /**
     * Opens with an empty quoted term, appends OR and the quoted ID for each entry, then closes
     * the parenthesis; an empty list would give ("").
     */
    protected String getCatalogFilterValue(List<String> catalogIds) {
        StringBuilder sb = new StringBuilder();
        sb.append("(\"\"");
        int i = 0;
        for (String catalog : catalogIds) {
            sb.append(" OR ");
            sb.append("\"" + catalog + "\"");
            i++;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Matches the priority given in the annotation.
     */
    @Override
    public int getPriority() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
