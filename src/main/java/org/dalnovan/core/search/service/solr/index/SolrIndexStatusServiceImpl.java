/*
 * Sends the index state to each injected provider in list order on write and, on read, asks them
 * in that same order until one returns a state, so the list order decides which provider's copy is
 * returned.
 */
package org.dalnovan.core.search.service.solr.index;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default {@link SolrIndexStatusService}; created as the bean "blSolrIndexStatusService" by the
 * Solr settings. A provider that fails is logged and the others still get the state.
 */
public class SolrIndexStatusServiceImpl implements SolrIndexStatusService {

    private static final Logger LOG = LoggerFactory.getLogger(SolrIndexStatusServiceImpl.class);

    @Resource(name = "blSolrIndexStatusProviders")
    protected List<SolrIndexStatusProvider> providers = new ArrayList<>();

    @Override
    public void setIndexStatus(IndexStatusInfo status) {
        for (SolrIndexStatusProvider provider : providers) {
            try {
                provider.handleUpdateIndexStatus(status);
            } catch (RuntimeException e) {
                LOG.error("Could not store the search index status with " + provider.getClass().getName(), e);
            }
        }
    }

    @Override
    public IndexStatusInfo getIndexStatus() {
        for (SolrIndexStatusProvider provider : providers) {
            // An exception from a provider is not caught here, unlike in setIndexStatus, and ends
            // the read.
            IndexStatusInfo status = provider.readIndexStatus();
            if (status != null) {
                return status;
            }
        }
        // Reached when the list is empty or every provider returns null.
        return null;
    }
}
