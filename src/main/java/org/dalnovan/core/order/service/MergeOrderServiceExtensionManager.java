/*
 * Spring bean named blMergeOrderServiceExtensionManager that manages
 * MergeOrderServiceExtensionHandler instances.
 */
package org.dalnovan.core.order.service;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Extension Point for {@link MergeOrderService}
 **/
@Service("blMergeOrderServiceExtensionManager")
public class MergeOrderServiceExtensionManager extends ExtensionManager<MergeOrderServiceExtensionHandler>{
    
    public MergeOrderServiceExtensionManager() {
	super(MergeOrderServiceExtensionHandler.class);
    }

    /**
     * Returns true on every call, whereas the other managers shown here keep ExtensionManager's
     * own answer.
     */
    @Override
    public boolean continueOnHandled(){
	return true;
    }
}
