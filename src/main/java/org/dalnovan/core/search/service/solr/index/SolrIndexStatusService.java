package org.dalnovan.core.search.service.solr.index;

/**
 * Records and tells the state of the search index through the status providers (bean
 * "blSolrIndexStatusProviders").
 */
public interface SolrIndexStatusService {

    /**
     * Hands the state to every provider.
     */
    void setIndexStatus(IndexStatusInfo status);

    /**
     * The state that the first provider having one stores, or null.
     */
    IndexStatusInfo getIndexStatus();
}
