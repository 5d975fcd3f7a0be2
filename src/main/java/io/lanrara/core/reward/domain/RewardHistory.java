/*
 * Records one attempt to grant a reward to a customer, holding the reward, the customer id, the
 * money amount, any offer code, a success flag and a log message, on top of Historical.
 */
package io.lanrara.core.reward.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import org.dalnovan.common.money.Money;

public interface RewardHistory extends Historical {

	public Reward getReward();

	public void setReward(Reward reward);

	public Long getCustomerId();

	public void setCustomerId(Long customerId);

	public Money getAmount();

	public void setAmount(Money amount);

	public String getOfferCode();

	public void setOfferCode(String offerCode);

	public boolean isSucceed();

	public void setSucceed(Boolean succeed);

	public String getLogMessage();

	public void setLogMessage(String logMessage);
}
