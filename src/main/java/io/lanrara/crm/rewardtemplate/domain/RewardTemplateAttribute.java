/*
 * Links an attribute entry, through the Attribute contract, to the single reward template it
 * belongs to.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.Attribute;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

public interface RewardTemplateAttribute extends EssentialEntity, Attribute {
	
	RewardTemplate getRewardTemplate();

	void setRewardTemplate(RewardTemplate rewardTemplate);
	
}
