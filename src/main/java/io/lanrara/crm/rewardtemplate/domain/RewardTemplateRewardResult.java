/*
 * An accessor contract for one recorded outcome of running a reward template against a target. It
 * holds a link back to a template history entry, whether a reward was granted, target and source
 * ids, the template type, reward id, quantity and a result string.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

public interface RewardTemplateRewardResult extends Historical {

    RewardTemplateHistory getRewardTemplateHistory();

    void setRewardTemplateHistory(RewardTemplateHistory rewardTemplateHistory);

    Boolean getRewarded();

    void setRewarded(Boolean rewarded);

    Long getTargetIdentifier();

    void setTargetIdentifier(Long targetIdentifier);

    Long getDerivedSourceId();

    void setDerivedSourceId(Long derivedSourceId);

    RewardTemplateType getRewardTemplateType();

    void setRewardTemplateType(RewardTemplateType rewardTemplateType);

    Long getRewardId();

    void setRewardId(Long rewardId);

    Integer getQuantity();

    void setQuantity(Integer quantity);

    String getResult();

    void setResult(String result);

}
