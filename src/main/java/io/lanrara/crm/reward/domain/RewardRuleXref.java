/*
 * Links one reward to one reward rule under a string key, and is serializable and carries creation
 * audit data through AuditCreated.
 */
package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

public interface RewardRuleXref extends Serializable, AuditCreated {

    public Long getId();

    public void setId(Long id);

    public Reward getReward();

    public void setReward(Reward reward);

    public RewardRule getRewardRule();

    public void setRewardRule(RewardRule rewardRule);

    public String getKey();

    public void setKey(String key);
}
