/*
 * Persistence contract for reward templates, their per-customer histories, reward results, reward
 * mappings and attributes. Lookups take either entities or raw ids, and the create methods hand
 * back new instances that only reach storage through the matching save overload.
 */
package io.lanrara.crm.rewardtemplate.dao;

import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateAttribute;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardTemplateDao {

    public String getLatestVersion(Long rewardTemplateId);

    public List<RewardTemplate> getRegisteredRewardTemplates(RewardTemplateType rewardTemplateType, String alias);

    public RewardTemplate findRewardTemplateById(Long templateId);

    /**
     * Keyset paging: lastId marks the last history id already read, and pageSize caps how many are
     * returned.
     */
    public List<RewardTemplateHistory> getRewardTemplateHistories(Customer customer, RewardTemplate rewardTemplate,
                                                                  Integer pageSize, Long lastId);

    public RewardTemplate findRewardTemplateByAlias(String alias);

    public RewardTemplateHistory findRewardTemplateHistory(RewardTemplate rewardTemplate, Customer customer);

    /**
     * Returns a new unsaved history; pass it to save(RewardTemplateHistory) to store it.
     */
    public RewardTemplateHistory createRewardTemplateHistory();

    /**
     * Returns a new unsaved reward result; store it with save(RewardTemplateRewardResult).
     */
    public RewardTemplateRewardResult createRewardTemplateRewardResult();

    public RewardTemplateHistory save(RewardTemplateHistory rewardTemplateHistory);

    /**
     * The flush argument lets the caller force the template write right away, which the other save
     * overloads do not offer.
     */
    public RewardTemplate save(RewardTemplate rewardTemplate, boolean flush);

    public List<RewardTemplateRewardResult> getRewardTemplateRewardResults(RewardTemplateType rewardTemplateType, Long derivedSourceId, Boolean rewarded);
    public RewardTemplateRewardResult save(RewardTemplateRewardResult result);
    /**
     * A null template id counts histories across all templates, and a null start time counts
     * across all time.
     */
    public Integer getCountRewardTemplateHistories(Long customerId, Long rewardTemplateId, LocalDateTime previousPeriodStartedAt);
    /**
     * Deletes the reward results produced by the given source for the given template type.
     */
    public void removeSuspendedRewardResults(RewardTemplateType rewardTemplateType, Long derivedSourceId);
    public List<Long> getMappedRewardsOnRewardTemplate(Long rewardTemplateId);
    public List<RewardTemplateAttribute> getRewardTemplateAttributes(RewardTemplate rewardTemplate);

}
