package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;

import org.dalnovan.common.money.Money;

/**
 * 등급보상 스케쥴
 */
public interface CustomerRankRewardQueue extends Historical {
    /**
     * 스케쥴 등록 시간
     */
    LocalDateTime getScheduleDate();
    /**
     * The time this schedule entry was registered.
     */
    void setScheduleDate(LocalDateTime scheduleDate);

    /**
     * 생성 기준 CustomerRankHistory
     */
    CustomerRankHistory getCustomerRankHistory();
    /**
     * The rank history entry this schedule entry was created from.
     */
    void setCustomerRankHistory(CustomerRankHistory customerRankHistory);

    /**
     * 보상 처리 완료 여부
     */
    Boolean getRewarded();
    /**
     * Whether the reward has already been granted for this entry.
     */
    void setRewarded(Boolean rewarded);

    /**
     * 보상 타입
     */
    RewardType getRewardType();
    void setRewardType(RewardType rewardType);

    /**
     * 보상 source alias
     */
    String getRewardSourceAlias();
    void setRewardSourceAlias(String rewardSourceAlias);

    /**
     * 보상 제공 시작 일자
     */
    LocalDateTime getRewardAvailableAt();
    /**
     * Start of the period in which the reward is offered.
     */
    void setRewardAvailableAt(LocalDateTime rewardAvailableAt);

    /**
     * 적립금 보상 사용 종료 시간
     */
    LocalDateTime getRewardAvailableUntil();
    /**
     * For credit rewards, the time after which the granted credit can no longer be used.
     */
    void setRewardAvailableUntil(LocalDateTime rewardAvailableUntil);

    /**
     * 적립금 보상 처리 대상 적립금 타입
     */
    CreditType getCreditType();
    /**
     * For credit rewards, the credit type to grant.
     */
    void setCreditType(CreditType creditType);

    /**
     * 적립금 보상 처리 대상 적립금 금액
     */
    Money getCreditAmount();
    /**
     * For credit rewards, the amount to grant.
     */
    void setCreditAmount(Money creditAmount);
}
