/*
 * Spring service that gathers ClaimProcessorExtensionHandler implementations registered under this
 * bean name. Its continueOnHandled override returns true, so a HANDLED result does not end the
 * chain.
 */
package io.lanrara.core.workflow.claim.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmClaimProcessorExtensionManager")
public class ClaimProcessorExtensionManager extends ExtensionManager<ClaimProcessorExtensionHandler> {

    @Override
    public boolean continueOnHandled() {
        return Boolean.TRUE;
    }

    public ClaimProcessorExtensionManager() {
        super(ClaimProcessorExtensionHandler.class);
    }
}
