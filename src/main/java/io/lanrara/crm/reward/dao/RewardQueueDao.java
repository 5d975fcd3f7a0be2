/*
 * Reads and updates the reward queue. Callers first get the ids that are due, then load those
 * records, then mark them as rewarded.
 */
package io.lanrara.crm.reward.dao;

import io.lanrara.crm.reward.domain.RewardQueue;

import java.util.List;

public interface RewardQueueDao {

    /**
     * Marks every queue entry in the given id list as rewarded in one call.
     */
    void setRewarded(List<Long> queueIds);

    List<RewardQueue> getTargetRewardQueues(List<Long> queueIds);
    List<Long> getTargetRewardQueueIds();

	RewardQueue create();

	/**
	 * The flush flag says whether the save is flushed right away.
	 */
	RewardQueue save(RewardQueue rewardQueue, boolean flush);

	RewardQueue findRewardQueueById(Long rewardQueueId);
}
