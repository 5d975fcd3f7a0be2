/*
 * Groups the rewards of one template type and keeps two counters as rewards arrive: totalCount
 * counts rewards, while usableCount counts usable offer results across all of them. Nothing here
 * removes rewards, so the counters only grow.
 */
package io.lanrara.crm.rewardtemplate.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TypedRewardInfoDTO implements Serializable {

    protected String rewardTemplateType;

    protected Integer totalCount = 0;
    protected Integer usableCount = 0;
    protected List<RewardInfoDTO> rewards = new ArrayList<>();

    public TypedRewardInfoDTO(String rewardTemplateType) {
        this.rewardTemplateType = rewardTemplateType;
    }

    public TypedRewardInfoDTO addReward(RewardInfoDTO reward) {
        this.rewards.add(reward);

        // usableCount is summed from the reward's results at the moment it is added, so results
        // added to that reward later are not reflected. A reward holding two usable offers adds 1
        // to totalCount and 2 to usableCount.
        totalCount += 1;
        for (RewardResultDTO result : reward.getRewardResults()) {
            if (result instanceof RewardResultOfferDTO && ((RewardResultOfferDTO) result).getUsable()) {
                usableCount += 1;
            }
        }
        return this;
    }

    public String getRewardTemplateType() {
        return rewardTemplateType;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getUsableCount() {
        return usableCount;
    }

    public List<RewardInfoDTO> getRewards() {
        return rewards;
    }
}
