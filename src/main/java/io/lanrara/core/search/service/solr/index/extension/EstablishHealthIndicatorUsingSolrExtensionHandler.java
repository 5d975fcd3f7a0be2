/*
 * Records whether an index build has completed at least once while embedded Solr is in use, and
 * exposes that through a static getter. Registered at the lowest precedence, it reacts only to the
 * post-build hook. The first completed build with embedded Solr sets the flag and returns
 * HANDLED_CONTINUE. Every later build, and every build without embedded Solr, returns NOT_HANDLED.
 */
package io.lanrara.core.search.service.solr.index.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.framework.web.solr.SolrConfig;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.search.service.solr.SolrContext;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;

@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager",
        priority = Ordered.LOWEST_PRECEDENCE)
public class EstablishHealthIndicatorUsingSolrExtensionHandler extends AbstractSolrIndexServiceExtensionHandler {

    @Autowired
    protected SolrConfig solrConfig;

    /**
     * Static, so isFinishedIndexJobEver can be read without a handler instance; no shown code sets
     * it back to false once it is true.
     */
    protected static boolean finishedIndexJobEver = false;

    @Override
    public ExtensionResultStatusType extendPostBuildIndex(SolrContext solrContext) {
        // Example: with embedded Solr, the first post-build call sets the flag and returns
        // HANDLED_CONTINUE, and the second returns NOT_HANDLED because the flag is already true.
        if(solrConfig.isUseEmbeddedSolr() && !finishedIndexJobEver) {
            finishedIndexJobEver = true;
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        } else {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

    public static boolean isFinishedIndexJobEver() {
        return finishedIndexJobEver;
    }
}
