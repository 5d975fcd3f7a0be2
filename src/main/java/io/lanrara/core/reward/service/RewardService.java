/*
 * Provides reward lookups by id or by type, and recording of one reward attempt as a history
 * entry.
 */
package io.lanrara.core.reward.service;

import io.lanrara.core.reward.domain.Reward;
import io.lanrara.core.reward.domain.type.RewardType;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

public interface RewardService {

	Reward findRewardById(Long id);

	/**
	 * 리워드 타입별 사용가능한 리워드 조회
	 */
	List<Reward> getAvailableRewardByRewardType(RewardType rewardType);

	/**
	 * 리워드 히스토리 저장
	 */
	void saveRewardHistory(Reward reward, Customer customer, Money amount, String offerCode, Boolean succeed, String logMessage);

}
