/*
 * Reads Reward entities, either by id or as those currently available for a reward type.
 */
package io.lanrara.crm.reward.dao;

import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.type.RewardType;

import java.util.List;

public interface RewardDao {

	Reward findRewardById(Long id);

    List<Reward> getAvailableRewardByRewardType(RewardType rewardType);
}
