package org.dalnovan.core.search.service.solr.index;

/**
 * Keeps the state of the search index somewhere (a file, a table, ...).
 */
public interface SolrIndexStatusProvider {

    /**
     * Stores the state.
     */
    void handleUpdateIndexStatus(IndexStatusInfo status);

    /**
     * The state stored last, or null when none is stored.
     */
    IndexStatusInfo readIndexStatus();
}
