/*
 * Evicts the customer-segment map cached in CustomerSegmentHolder when an index build is about to
 * start. It reports HANDLED_CONTINUE rather than HANDLED.
 */
package io.lanrara.core.search.service.solr.index.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.crm.segment.service.dto.CustomerSegmentHolder;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;

@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager", priority = 200)
public class CachedCustomerSegmentPurgeExtensionHandler extends AbstractSolrIndexServiceExtensionHandler {
    @Override
    public ExtensionResultStatusType extendPreBuildIndex() {
        CustomerSegmentHolder.evictCustomerSegmentMap();
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
}
