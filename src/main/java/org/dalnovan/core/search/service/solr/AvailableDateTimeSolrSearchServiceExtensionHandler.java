/*
 * Adds an availability filter to product Solr searches. On each query, modifySolrQuery resolves
 * the Solr names of four product index fields through getPropertyNameForFieldFacet, which asks
 * IndexFieldService for the field and SolrHelperService for its typed name and keeps each found
 * name in a static cache. If the two date names and the forced-display name all resolve, it adds
 * one filter query: either the full date window or, when the query already filters on a date
 * field, only the hidden-when-active part. Every path returns NOT_HANDLED.
 */
package org.dalnovan.core.search.service.solr;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;
import org.dalnovan.core.search.domain.solr.FieldType;
import io.lanrara.core.search.service.IndexFieldService;
import org.springframework.beans.factory.annotation.Autowired;

@RegisterExtensionHandler(manager = "blSolrSearchServiceExtensionManager", priority = 1)
public class AvailableDateTimeSolrSearchServiceExtensionHandler extends AbstractSolrSearchServiceExtensionHandler {

    /**
     * Keyed by entity type, property name and field type joined with underscores; static, so
     * entries are shared by all instances and are never evicted.
     */
    private static final ConcurrentHashMap<String, String> CACHED_PROPERTY_NAME = new ConcurrentHashMap<>();

    @Autowired
    protected IndexFieldService indexFieldService;

    @Autowired
    protected SolrHelperService solrHelperService;

    @Override
    public ExtensionResultStatusType modifySolrQuery(SolrQuery query, String qualifiedSolrQuery, List<SearchFacetDTO> facets, SearchCriteria searchCriteria, String defaultSort) {
        // These four lookups run on every query, but once a name is found each later call is
        // answered from the cache.
        String availableAtKey = getPropertyNameForFieldFacet(FieldEntityType.PRODUCT, "defaultSku.availableAt", FieldType.DATE);
        String availableUntilKey = getPropertyNameForFieldFacet(FieldEntityType.PRODUCT, "defaultSku.availableUntil", FieldType.DATE);
        String forceDisplayKey = getPropertyNameForFieldFacet(FieldEntityType.PRODUCT, "forcedDisplay", FieldType.BOOLEAN);
        String forceHiddenWhenActive = getPropertyNameForFieldFacet(FieldEntityType.PRODUCT, "forcedHiddenWhenActive", FieldType.BOOLEAN);

        // Without the date and forced-display fields no availability filter can be built. A
        // missing hidden-when-active field is treated as never hidden and matches all documents.
        if (availableAtKey == null || availableUntilKey == null || forceDisplayKey == null) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        // Decided before any filter is added here, so only filters the caller already put on the
        // query are inspected.
        boolean dateRestrict = isShouldUseDateRestrict(query, availableAtKey, availableUntilKey);

        // With the flag field the part is (name:false), keeping only documents whose flag is
        // false; without it the part is (*:*), which matches every document.
        String hideWhenActiveQuery = forceHiddenWhenActive == null ? "(*:*)" : "(" + forceHiddenWhenActive + ":false)";

        if (dateRestrict) {
            String filterQuery = getDefaultFilterQuery(availableAtKey, availableUntilKey, forceDisplayKey, hideWhenActiveQuery);
            query.addFilterQuery(filterQuery);
        } else {
            // The caller already restricts a date field, so only the hide part is added, wrapped
            // in one more pair of parentheses, for example ((*:*)) or ((name:false)).
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(").append(hideWhenActiveQuery).append(")");
            query.addFilterQuery(stringBuilder.toString());
        }

        // The same status is returned whichever filter was added.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * With keys a, u, f and hide part h the result is (a:[* TO NOW} AND ( (*:* -u:[* TO *]) OR
     * (u:{NOW TO *]) ) AND h) OR (((f:true) AND h) OR ((f:true) AND a:[NOW TO *})).
     */
    private String getDefaultFilterQuery(String availableAtKey, String availableUntilKey, String forceDisplayKey,
                                         String hideWhenActiveQuery) {
        // 1. Available date range: (defaultSkuAvailableAt < NOW < defaultSkuAvailableUntil)
        String availableAtQuery = availableAtKey + ":[* TO NOW}";
        // Matches documents with no availableUntil value at all, or with one strictly after NOW;
        // the curly bracket makes NOW itself excluded, just as [* TO NOW} above excludes an
        // availableAt equal to NOW.
        String availableUntilQuery = "( " +
                "(*:* -" + availableUntilKey + ":[* TO *])" +
                " OR " +
                "(" + availableUntilKey + ":{NOW TO *]) )";

        // 2. Force display filter is applied to deactivated items as well. Check hide_when_forced_and_active flag
        String notActiveAvailableAtQuery = availableAtKey + ":[NOW TO *}";

        // (forcedDisplay:true)
        String forceDisplayQuery = "(" + forceDisplayKey + ":true)";

        // Query combines 1 and 2 as shown above filtered by the hide_when_forced_and_active flag
        StringBuilder stringBuilder = new StringBuilder();

        // First branch: the document is inside its date window and passes the hide part.
        stringBuilder.append("(")
                .append(availableAtQuery)
                .append(" AND ")
                .append(availableUntilQuery)
                .append(" AND ")
                .append(hideWhenActiveQuery)
                .append(")");

        // Second branch: forced display counts when the hide part passes, or, whatever the hide
        // flag says, when availableAt is NOW or later.
        stringBuilder.append(" OR ")
                .append("((")
                .append(forceDisplayQuery)
                .append(" AND ").append(hideWhenActiveQuery).append(") OR (")
                .append(forceDisplayQuery)
                .append(" AND ")
                .append(notActiveAvailableAtQuery)
                .append(")")
                .append(")");

        String filterQuery = stringBuilder.toString();
        return filterQuery;
    }

    /**
     * Returns false as soon as any existing filter query's text before its first colon equals one
     * of the two date field names, so a date filter supplied by the caller is not joined by the
     * default window. A filter with no colon yields its whole text, and a prefix such as
     * {!tag=...} makes the name differ, so such filters do not count.
     */
    private boolean isShouldUseDateRestrict(SolrQuery query, String availableAtKey, String availableUntilKey) {
        boolean dateRestrict = true;
        if (ArrayUtils.isNotEmpty(query.getFilterQueries())) {
            String fieldName = "";
            String[] queries = query.getFilterQueries();
            for (String q : queries) {
                fieldName = StringUtils.defaultString(StringUtils.substringBefore(q,":"));
                if (fieldName.equals(availableAtKey) || fieldName.equals(availableUntilKey)) {
                    dateRestrict = false;
                    break;
                }
            }
        }
        return dateRestrict;
    }

    /**
     * Returns null when the index field is not found; a null field is not cached, so a missing
     * field is looked up again on every call.
     */
    protected String getPropertyNameForFieldFacet(
            FieldEntityType entityType, String propertyName, FieldType fieldType) {
        String key = entityType.getType() + "_" + propertyName + "_" + fieldType.getType();
        if (CACHED_PROPERTY_NAME.containsKey(key)) {
            return CACHED_PROPERTY_NAME.get(key);
        }
        String result = null;
        IndexField field = indexFieldService.findIndexField(entityType, propertyName);
        if (field != null) {
            result = solrHelperService.getPropertyNameForIndexField(field, fieldType);
            CACHED_PROPERTY_NAME.put(key, result);
        }
        return result;
    }
}
