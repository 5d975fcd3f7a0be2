package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateException;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.io.Serializable;

/**
 * Runs reward processing for raised template events.
 */
public interface RewardTemplateProcessService {

    /**
     * {@link RewardTemplateEvent#raise()}
     */
    <Q extends Serializable> void processReward(RewardTemplateEvent<Q> rewardTemplateEvent);

    /**
     * Presumably handles rewards that were held back, for the given type and source id.
     */
    void processSuspendedRewards(RewardTemplateType type, Long sourceId) throws RewardTemplateException;
}
