package org.dalnovan.core.search.service.solr;

import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;

/**
 * Hooks of the Solr search service (manager bean "blSolrSearchServiceExtensionManager").
 */
public interface SolrSearchServiceExtensionHandler extends ExtensionHandler {

    /**
     * Runs before the query is built; a handler may rewrite the criteria held by the holder (its
     * query arrives in parentheses, e.g. "(red shoe)").
     */
    ExtensionResultStatusType modifySearchCriteria(ExtensionResultHolder<SearchCriteria> erh);

    /**
     * Runs on the built Solr query before it is sent: the query, its main query string, the facets
     * offered, the criteria and the sort used when none is requested.
     */
    ExtensionResultStatusType modifySolrQuery(SolrQuery query, String qualifiedSolrQuery, List<SearchFacetDTO> facets,
            SearchCriteria searchCriteria, String defaultSort);
}
