/*
 * Declares the storage and lookup operations that the reward-template processor relies on:
 * registered templates, templates by id or alias, per-customer histories, and the per-reward
 * result rows that record queued or suspended rewards.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRegisterType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardTemplateService {

	String getLatestVersion();

	List<RewardTemplateDTO> getRegisteredRewardTemplates(RewardTemplateType rewardTemplateType, String alias);

	Map<RewardTemplateRegisterType, List<RewardTemplateDTO>> getAllRegisteredRewardTemplates();

	RewardTemplate findRewardTemplateById(Long rewardTemplateId);

	/**
	 * The processor passes null for both limit and lastId when it wants every history of a
	 * customer for one template.
	 */
	List<RewardTemplateHistory> getRewardTemplateHistories(Customer customer, RewardTemplate rewardTemplate, Integer limit,
	                                               Long lastId);

	RewardTemplate findRewardTemplateByAlias(String alias);

	RewardTemplateHistory findRewardTemplateHistory(RewardTemplate rewardTemplate, Customer customer);

	RewardTemplateHistory createRewardTemplateHistory(RewardTemplate rewardTemplate);

	RewardTemplateRewardResult createRewardTemplateRewardResult(RewardTemplateHistory rewardTemplateHistory);

	RewardTemplateHistory save(RewardTemplateHistory rewardTemplateHistory);

	/**
	 * The processor passes false here to fetch suspended results that have not yet been queued.
	 */
	List<RewardTemplateRewardResult> getRewardTemplateRewardResults(RewardTemplateType rewardTemplateType, Long sourceId, Boolean rewarded);

	RewardTemplateRewardResult save(RewardTemplateRewardResult result);

	Integer getCountRewardTemplateHistories(Customer customer);

	/**
	 * The processor passes null for startedAt when the previous period start is LocalDateTime.MIN,
	 * and it skips the template whenever the count is above zero.
	 */
	Integer getCountRewardTemplateHistories(Long customerId, Long rewardTemplateId, LocalDateTime startedAt);

	/**
	 * Called for review-submitted events with the review id, before deciding whether to process
	 * rewards.
	 */
	void removeSuspendedRewardResults(RewardTemplateType rewardTemplateType, Long sourceId);

	List<Long> getMappedRewardsOnRewardTemplate(Long rewardTemplateId);

	Map<String, String> getRewardTemplateAttributes(Long rewardTemplateId);

	/**
	 * flush is passed through to the implementation, which decides how it affects the save.
	 */
	RewardTemplate save(RewardTemplate rewardTemplate, boolean flush);

}
