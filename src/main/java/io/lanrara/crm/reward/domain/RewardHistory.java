/*
 * Declares one reward history record: the reward, customer id, credit type and amount, linked
 * customer offer and credit transaction ids, offer code, a success flag and a log message.
 */
package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.core.credit.domain.type.CreditType;

import org.dalnovan.common.money.Money;

public interface RewardHistory extends Historical {
	
	Reward getReward();
	
	void setReward(Reward reward);
	
	Long getCustomerId();
	
	void setCustomerId(Long customerId);
	
	CreditType getCreditType();
	
	void setCreditType(CreditType creditType);
	
	Long getCustomerOfferId();
	
	void setCustomerOfferId(Long customerOfferId);
	
	Money getCreditAmount();
	
	void setCreditAmount(Money creditAmount);
	
	Long getCreditTransactionId();
	
	void setCreditTransactionId(Long creditTransactionId);
	
	String getOfferCode();
	
	void setOfferCode(String offerCode);
	
	/**
	 * Returns a primitive while setSucceed takes a Boolean; RewardHistoryImpl reads a null flag as
	 * false.
	 */
	boolean isSucceed();
	
	void setSucceed(Boolean succeed);
	
	String getLogMessage();
	
	void setLogMessage(String logMessage);
}
