/*
 * Provides limit checks on how often a reward may be granted, plus creation and storage of history
 * records.
 */
package io.lanrara.core.reward.service;

import io.lanrara.core.reward.domain.Reward;
import io.lanrara.core.reward.domain.RewardHistory;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardHistoryService {

    Boolean validateRewardCount(Reward reward, Customer customer);

    RewardHistory create();

    void persist(RewardHistory rewardHistory);

}
