package org.dalnovan.core.search.service.solr.index;

import org.dalnovan.common.exception.ServiceException;

/**
 * Builds the Solr catalog index: one document per product that is not archived, made of the
 * product's index fields.
 */
public interface SolrIndexService {

    /**
     * Indexes all products anew. When the Solr set-up allows it the documents are written to the
     * reindex core (collection) and swapped in at the end, so that searches go on meanwhile;
     * otherwise the primary index is emptied and refilled.
     *
     * @throws ServiceException when Solr cannot be reached or refuses the documents
     */
    void rebuildIndex() throws ServiceException;

    /**
     * Brings the primary index up to date with the products changed since the last call on this
     * server (as recorded by the indexable status service): removes the documents of deleted and
     * updated products and indexes the created and updated ones again.
     *
     * @throws ServiceException when Solr cannot be reached or refuses the documents
     */
    void buildIncrementalIndex() throws ServiceException;
}
