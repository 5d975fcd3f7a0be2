/*
 * Contract for reward definitions: lookup by id, listing by reward type, turning a reward into a
 * queued request for a customer, and a direct history write.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.dto.RequestRewardResultDTO;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.reward.service.type.RewardType;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

public interface RewardService {
    Reward findRewardById(Long id);
    List<Reward> getAvailableRewardByRewardType(RewardType rewardType);
    /**
     * Returns a result DTO that carries the queue entry id or the error, so rejected requests need
     * not surface as exceptions.
     */
    RequestRewardResultDTO requestRewardProcess(
            RewardDerivedType rewardDerivedType,
            Reward reward,
            Customer customer,
            Boolean immediately,
            Integer quantity);

    /**
     * 리워드 히스토리 저장
     */
    void saveRewardHistory(Reward reward, Customer customer, Money amount, String offerCode, Boolean succeed, String logMessage);
}
