/*
 * Registers, as a named Spring service, the manager that dispatches to
 * MergeOrderServiceExtensionHandler implementations.
 */
package org.dalnovan.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blMergeOrderServiceExtensionManager")
public class MergeOrderServiceExtensionManager extends ExtensionManager<MergeOrderServiceExtensionHandler> {

    public MergeOrderServiceExtensionManager() {
        super(MergeOrderServiceExtensionHandler.class);
    }

    /**
     * Always true for this manager; OrderServiceExtensionManager declares no such method.
     */
    public boolean continueOnHandled() {
        return true;
    }

}
