/*
 * Counts the history records for a reward and creates and stores new history records.
 */
package io.lanrara.crm.reward.dao;

import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardHistory;

import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardHistoryDao {

	/**
	 * A null customer or a null period start drops that filter; byDay limits the count to records
	 * created today.
	 */
	Long getRewardCount(Reward reward, Customer customer, LocalDateTime previousPeriodStartedAt, boolean byDay);

    RewardHistory create();

	void persist(RewardHistory rewardHistory);

}
