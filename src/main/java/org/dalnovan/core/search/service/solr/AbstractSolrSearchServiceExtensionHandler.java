/*
 * Base for Solr search extension handlers. Both hooks return NOT_HANDLED without touching their
 * arguments, so a subclass overrides only the hooks it needs.
 */
package org.dalnovan.core.search.service.solr;

import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.dalnovan.common.extension.AbstractExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;

/**
 * Base of the Solr search handlers: every hook does nothing (NOT_HANDLED) unless overridden.
 */
public abstract class AbstractSolrSearchServiceExtensionHandler extends AbstractExtensionHandler
        implements SolrSearchServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType modifySearchCriteria(ExtensionResultHolder<SearchCriteria> erh) {
        // Leaves the holder's criteria untouched.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType modifySolrQuery(SolrQuery query, String qualifiedSolrQuery, List<SearchFacetDTO> facets,
            SearchCriteria searchCriteria, String defaultSort) {
        // Leaves the query and the facet list as they were.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
