/*
 * Defines the handler contract for extensions to reward queue processing. Each of the three hooks
 * receives the RewardQueue entry and a shared ExtensionResultHolder of RewardResultDTO, and
 * returns an ExtensionResultStatusType.
 */
package io.lanrara.crm.reward.service.extension;

import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface RewardQueueServiceExtensionHandler extends ExtensionHandler {

    /**
     * Handlers are enabled unless an implementation overrides this to return false.
     */
    default boolean isEnabled() {
        return true;
    }

    ExtensionResultStatusType preProcessReward(RewardQueue rewardQueue, ExtensionResultHolder<RewardResultDTO> resultHolder);
    ExtensionResultStatusType processReward(RewardQueue rewardQueue, ExtensionResultHolder<RewardResultDTO> resultHolder);
    ExtensionResultStatusType postProcessReward(RewardQueue rewardQueue, ExtensionResultHolder<RewardResultDTO> resultHolder);

}
