/*
 * Builds the response for one customer's reward templates: a flat list of rewards plus a map that
 * groups them by template type, with each group a TypedRewardInfoDTO holding its own counts.
 * withRewards rebuilds both from a whole list. addReward appends one reward and updates its group,
 * skipping rewards already present by RewardInfoDTO equality. totalCount is taken as given from
 * the caller and is not derived from the list.
 */
package io.lanrara.crm.rewardtemplate.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.profile.core.service.dto.CustomerRankDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class RewardTemplatePresentationDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();

    protected Long customerId;
    protected Integer totalCount;
    protected CustomerRankDTO customerRank;

    protected Map<String, TypedRewardInfoDTO> typedRewards = new HashMap<>();

    protected List<RewardInfoDTO> rewards = new ArrayList<>();

    public RewardTemplatePresentationDTO(ErrorDTO error) {
        this.error = error;
    }

    public RewardTemplatePresentationDTO(Long customerId, Integer totalCount) {
        this.customerId = customerId;
        this.totalCount = totalCount;
    }

    public RewardTemplatePresentationDTO withCustomerRank(CustomerRankDTO customerRank) {
        this.customerRank = customerRank;
        return this;
    }

    // Replaces the reward list and regroups the rewards by template type
    public RewardTemplatePresentationDTO withRewards(List<RewardInfoDTO> rewards) {
        // A null or empty list clears both the list and the grouping. Otherwise the map is reset
        // first so groups start empty; for rewards of types A, B, A, group A ends with two rewards
        // and group B with one. Unlike addReward, duplicates are not filtered here.
        if (CollectionUtils.isNotEmpty(rewards)) {
            this.rewards = rewards;
            this.typedRewards = new HashMap<>();

            for (RewardInfoDTO dto : rewards) {
                typedRewards.put(dto.getRewardTemplateType(), getTypedRewardInfoList(dto));
            }

        } else {
            this.rewards = new ArrayList<>();
            this.typedRewards = new HashMap<>();
        }

        return this;
    }

    public RewardTemplatePresentationDTO addReward(RewardInfoDTO reward) {
        if (rewards == null) {
            rewards = new ArrayList<>();
        }

        // contains uses RewardInfoDTO.equals, so a later reward with the same id, type, name,
        // alias and creation time is ignored and the group counts stay unchanged.
        if (!rewards.contains(reward)) {
            rewards.add(reward);
            typedRewards.put(reward.getRewardTemplateType(), getTypedRewardInfoList(reward));
        }

        return this;
    }

    /**
     * Returns the group for the reward's type, existing or new, after adding the reward to it,
     * which raises that group's counts. Only the caller's put stores a new group; for an existing
     * group it just puts back the same object.
     */
    private TypedRewardInfoDTO getTypedRewardInfoList(RewardInfoDTO dto) {
        TypedRewardInfoDTO info;

        if (typedRewards.containsKey(dto.getRewardTemplateType())) {
            info = typedRewards.get(dto.getRewardTemplateType());
        } else {
            info = new TypedRewardInfoDTO(dto.getRewardTemplateType());
        }

        info.addReward(dto);
        return info;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public CustomerRankDTO getCustomerRank() {
        return customerRank;
    }

    public Map<String, TypedRewardInfoDTO> getTypedRewards() {
        return typedRewards;
    }

    public List<RewardInfoDTO> getRewards() {
        return rewards;
    }

    @Override
    public void setError(ErrorDTO propError) {
        this.error = propError;
    }
}
