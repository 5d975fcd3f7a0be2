/*
 * Contract for the reward queue: enqueueing a reward for a customer, loading target ids and
 * entries for batch runs, processing one entry and marking entries as rewarded.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.type.RewardDerivedType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardQueueService {
    RewardQueue addQueue(Customer customer,
                         RewardDerivedType rewardDerivedType,
                         RewardQueueContext context) ;
    List<RewardQueue> getTargetRewardQueues(List<Long> targetRewardQueues);
    void setRewarded(List<Long> targetRewardQueues);
    List<Long> getTargetRewardQueueIds(Integer maxCount);
    /**
     * flush is forwarded to the save of the updated queue entry.
     */
    void processReward(Long rewardQueueId, boolean flush);
    RewardQueue findRewardQueueById(Long rewardQueueId);
}
