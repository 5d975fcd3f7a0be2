/*
 * Records one customer's confirmation against a reward template, along with the reward results
 * produced for that event.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardTemplateHistory extends Historical {

	Customer getCustomer();

	void setCustomer(Customer customer);

	RewardTemplate getRewardTemplate();

	void setRewardTemplate(RewardTemplate rewardTemplate);

	LocalDateTime getCustomerConfirmationDate();

	void setCustomerConfirmationDate(LocalDateTime customerConfirmationDate);

	List<RewardTemplateRewardResult> getRewardTemplateRewardResults();

	void setRewardTemplateRewardResults(List<RewardTemplateRewardResult> rewardTemplateRewardResults);

}
