/*
 * Contract for the single batch operation that works through queued rewards.
 */
package io.lanrara.crm.reward.service;

public interface RewardBatchService {
    void rewardQueues();
}
