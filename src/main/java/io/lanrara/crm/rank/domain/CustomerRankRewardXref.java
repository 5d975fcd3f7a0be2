/*
 * Links a rank to one reward together with a quantity. CustomerRankImpl keeps these links in its
 * lazily loaded reward list, and the type also brings in creation auditing and reward
 * configuration and is Serializable.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.RewardConfiguration;
import io.lanrara.crm.reward.domain.Reward;

import java.io.Serializable;

/**
 * 등급 보상 매핑
 */
public interface CustomerRankRewardXref extends Serializable, AuditCreated, RewardConfiguration {
    /**
     * 아이디
     */
    Long getId();
    void setId(Long id);

    /**
     * 매핑된 등급
     */
    CustomerRank getCustomerRank();
    void setCustomerRank(CustomerRank customerRank);

    /**
     * 수량
     */
    Integer getQuantity();
    void setQuantity(Integer quantity);

    /**
     * 매핑된 리워드
     */
    Reward getReward();
    void setReward(Reward reward);
}
