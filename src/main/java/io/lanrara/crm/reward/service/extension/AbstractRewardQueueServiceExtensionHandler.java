/*
 * Base for reward-queue extension handlers: it answers NOT_HANDLED at each of the pre-process,
 * process and post-process steps, so a subclass overrides only the step it handles. It also gives
 * subclasses getReward, which loads the Reward named by the queue entry's reward id through the
 * injected RewardService.
 */
package io.lanrara.crm.reward.service.extension;

import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.RewardService;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public class AbstractRewardQueueServiceExtensionHandler implements RewardQueueServiceExtensionHandler {
    @Resource(name = "rcmRewardService")
    protected RewardService rewardService;


    protected Reward getReward(RewardQueue queue) {
        Reward reward = rewardService.findRewardById(queue.getRewardId());

        return reward;
    }

    @Override
    public ExtensionResultStatusType preProcessReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        // Returning NOT_HANDLED without touching erh leaves the result holder as it was before
        // this handler ran.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType processReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postProcessReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
