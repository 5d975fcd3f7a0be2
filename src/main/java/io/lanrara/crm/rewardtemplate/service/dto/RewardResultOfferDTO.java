/*
 * An offer reward result with a usable flag that defaults to true. RewardInfoDTO and
 * TypedRewardInfoDTO count a result as usable only when it is this type and the flag is true.
 */
package io.lanrara.crm.rewardtemplate.service.dto;

import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;

public class RewardResultOfferDTO extends RewardResultDTO<RewardResultOfferDTO> {

    /**
     * Must stay non-null, because the counting loops in RewardInfoDTO and TypedRewardInfoDTO unbox
     * it.
     */
    protected Boolean usable = true;

    public RewardResultOfferDTO(Long id, RewardType rewardType, String rewardSourceAlias, String marketingMessage,
                                LocalDateTime availableAt, LocalDateTime availableUntil) {
        super(id, rewardType, rewardSourceAlias, marketingMessage, availableAt, availableUntil);
    }

    public RewardResultOfferDTO withUsable(Boolean usable) {
        this.usable = usable;
        return this;
    }

    public Boolean getUsable() {
        return usable;
    }
}
