/*
 * Contract for checking a reward's count limits for a customer and for recording each reward
 * attempt, keyed either by the Reward entity or by its id.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;
import io.lanrara.crm.reward.service.exception.RewardException;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardHistoryService {
    void validateRewardCount(Reward reward, Customer customer) throws RewardException;
    void saveRewardHistory(Reward reward, Customer customer, RewardResultDTO rewardResultDTO);
    void saveRewardHistory(Long rewardId, Customer customer, RewardResultDTO rewardResultDTO);
}
