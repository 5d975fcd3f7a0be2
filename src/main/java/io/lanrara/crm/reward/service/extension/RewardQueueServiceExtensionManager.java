/*
 * Spring service bean that manages RewardQueueServiceExtensionHandler implementations by passing
 * the handler interface class to the ExtensionManager base constructor.
 */
package io.lanrara.crm.reward.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmRewardQueueServiceExtensionManager")
public class RewardQueueServiceExtensionManager extends ExtensionManager<RewardQueueServiceExtensionHandler> {

    public RewardQueueServiceExtensionManager() {
        super(RewardQueueServiceExtensionHandler.class);
    }

    /**
     * Turns on the base manager's continueOnHandled flag; what the flag changes is decided inside
     * ExtensionManager.
     */
    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
