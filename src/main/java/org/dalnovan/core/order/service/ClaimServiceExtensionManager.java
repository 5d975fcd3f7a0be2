/*
 * Spring bean named blClaimServiceExtensionManager that manages ClaimServiceExtensionHandler
 * instances; the constructor only hands that handler type to ExtensionManager.
 */
package org.dalnovan.core.order.service;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blClaimServiceExtensionManager")
public class ClaimServiceExtensionManager extends ExtensionManager<ClaimServiceExtensionHandler>{
    
    public ClaimServiceExtensionManager() {
	super(ClaimServiceExtensionHandler.class);
    }

}
