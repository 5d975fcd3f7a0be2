/*
 * Adds a credit type and a money amount to a reward result, storing the credit type as the string
 * from CreditType.getType. It is not an offer result, so RewardInfoDTO and TypedRewardInfoDTO
 * count it toward totals but never toward usable counts.
 */
package io.lanrara.crm.rewardtemplate.service.dto;

import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;

import org.dalnovan.common.money.Money;

public class RewardResultCreditDTO extends RewardResultDTO<RewardResultCreditDTO> {

    protected String creditType;

    protected Money amount;

    public RewardResultCreditDTO(Long id, RewardType rewardType, String rewardSourceAlias, String marketingMessage,
                                 LocalDateTime availableAt, LocalDateTime availableUntil,
                                 CreditType creditType, Money amount) {
        super(id, rewardType, rewardSourceAlias, marketingMessage, availableAt, availableUntil);
        this.creditType = creditType.getType();
        this.amount = amount;
    }

    public String getCreditType() {
        return creditType;
    }

    public Money getAmount() {
        return amount;
    }
}
