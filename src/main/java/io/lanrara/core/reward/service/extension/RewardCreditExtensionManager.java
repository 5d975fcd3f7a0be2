/*
 * Registers the extension manager that dispatches reward credit calls to
 * RewardCreditExtensionHandler implementations as a Spring service.
 */
package io.lanrara.core.reward.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmRewardCreditExtensionManager")
public class RewardCreditExtensionManager extends ExtensionManager<RewardCreditExtensionHandler> {

    public RewardCreditExtensionManager() {
        super(RewardCreditExtensionHandler.class);
    }

    /**
     * Returning true lets the manager keep calling further handlers after one reports the call
     * handled.
     */
    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
