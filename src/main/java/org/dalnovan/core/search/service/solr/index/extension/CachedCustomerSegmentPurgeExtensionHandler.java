/*
 * Empties the cached customer segment map held by CustomerSegmentHolder before each Solr index
 * build, so that the build does not run against a segment map cached from earlier.
 */
package org.dalnovan.core.search.service.solr.index.extension;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.profile.core.domain.dto.CustomerSegmentHolder;

/**
 * Handles eviction of customer segment map
 */
@RegisterExtensionHandler(
        manager = "blSolrIndexServiceExtensionManager",
        priority = 200
)
public class CachedCustomerSegmentPurgeExtensionHandler extends AbstractSolrIndexServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType extendPreBuildIndex() {
        CustomerSegmentHolder.evictCustomerSegmentMap();
        // The handler returns HANDLED_CONTINUE rather than HANDLED, which reports the step as done
        // while allowing processing to go on.
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

}
