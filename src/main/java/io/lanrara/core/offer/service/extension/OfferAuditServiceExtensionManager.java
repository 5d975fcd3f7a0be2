/*
 * Spring bean named rcmOfferAuditServiceExtensionManager for OfferAuditServiceExtensionHandler
 * implementations; its constructor hands that interface's class to the generic ExtensionManager
 * superclass.
 */
package io.lanrara.core.offer.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmOfferAuditServiceExtensionManager")
public class OfferAuditServiceExtensionManager  extends ExtensionManager<OfferAuditServiceExtensionHandler> {

    public OfferAuditServiceExtensionManager() {
        super(OfferAuditServiceExtensionHandler.class);
    }
}
