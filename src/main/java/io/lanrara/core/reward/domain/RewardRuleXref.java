/*
 * The contract for a persisted link. It ties one Reward to one RewardRule under a string key, and
 * it carries creation-audit data.
 */
package io.lanrara.core.reward.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.crm.reward.domain.Reward;

import java.io.Serializable;

public interface RewardRuleXref extends Serializable, AuditCreated {

	Long getId();

	void setId(Long id);

	Reward getReward();

	void setReward(Reward reward);

	RewardRule getRewardRule();

	void setRewardRule(RewardRule rewardRule);

	String getKey();

	void setKey(String key);

}
