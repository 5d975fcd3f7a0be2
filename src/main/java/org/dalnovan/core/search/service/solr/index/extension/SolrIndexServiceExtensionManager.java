/*
 * Bean through which the Solr index service's hooks reach their handlers, typed to the index
 * handler interface by the class it passes to ExtensionManager.
 */
package org.dalnovan.core.search.service.solr.index.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Extension manager of the Solr index service's handlers.
 */
@Service("blSolrIndexServiceExtensionManager")
public class SolrIndexServiceExtensionManager extends ExtensionManager<SolrIndexServiceExtensionHandler> {

    public SolrIndexServiceExtensionManager() {
        super(SolrIndexServiceExtensionHandler.class);
    }
}
