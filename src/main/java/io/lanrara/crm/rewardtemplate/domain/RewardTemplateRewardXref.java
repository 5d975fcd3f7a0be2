/*
 * Defines a template-to-reward link carrying a quantity, serializable and with creation audit data
 * from AuditCreated.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.crm.reward.domain.Reward;

import java.io.Serializable;

public interface RewardTemplateRewardXref extends Serializable, AuditCreated {
    Long getId();

    void setId(Long id);

    RewardTemplate getRewardTemplate();

    void setRewardTemplate(RewardTemplate rewardTemplate);

    Reward getReward();

    void setReward(Reward reward);

    /**
     * Number of units of the linked reward that the template grants.
     */
    Integer getQuantity();

    void setQuantity(Integer quantity);
}
