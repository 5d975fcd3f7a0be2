/*
 * Collects the SolrSearchServiceExtensionHandler beans; the search service calls them through
 * getProxy() to rewrite the criteria and the built Solr query.
 */
package org.dalnovan.core.search.service.solr;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Extension manager of the Solr search service's handlers.
 */
@Service("blSolrSearchServiceExtensionManager")
public class SolrSearchServiceExtensionManager extends ExtensionManager<SolrSearchServiceExtensionHandler> {

    public SolrSearchServiceExtensionManager() {
        super(SolrSearchServiceExtensionHandler.class);
    }
}
