/*
 * Declares the contract for a reward entity on top of several shared entity templates. It carries
 * a name and description, a reward type, a credit type and amount, an assignable offer with its
 * code generator, string-keyed rule cross-references, four count limits and the history records
 * kept for the reward. It also holds cache-region names. RewardHistoryImpl uses CACHE_REGION_NAME
 * as its own second-level cache region, so reward and history entries share that region.
 */
package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.RewardConfiguration;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.reward.domain.RewardRuleXref;
import io.lanrara.crm.reward.service.type.RewardType;

import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;

/**
 * Domain interface for rewards
 * 
 */
public interface Reward extends EssentialEntity, SoftDelete, SiteMarker, AvailableDatetime, Alias,
		RewardConfiguration {
	
	public static final String CACHE_REGION_NAME = "rcmRewardElements";
	/**
	 * Region specific for reward query
	 */
	public static final String CACHE_QUERY_REGION_NAME = "rcmRewardQueryElements";
	
	public static final String ADMIN_CRITERIA_LOOKUP_ASSIGNABLE_OFFER = "ADMIN_CRITERIA_LOOKUP_ASSIGNABLE_OFFER";
	
	@Override
	String getName();
	
	@Override
	void setName(String name);
	
	String getDescription();
	
	void setDescription(String description);
	
	RewardType getRewardType();
	
	void setRewardType(RewardType rewardType);
	
	CreditType getCreditType();
	
	void setCreditType(CreditType creditType);
	
	Money getCreditAmount();
	
	void setCreditAmount(Money creditAmount);
	
	AssignableOffer getAssignableOffer();
	
	void setAssignableOffer(AssignableOffer assignableOffer);
	
	OfferCodeGenerator getOfferCodeGenerator();
	
	void setOfferCodeGenerator(OfferCodeGenerator offerCodeGenerator);
	
	Map<String, RewardRuleXref> getRewardRuleXrefs();
	
	void setRewardRuleXrefs(Map<String, RewardRuleXref> rewardRuleXrefs);
	
	Integer getMaxCount();
	
	void setMaxCount(Integer maxCount);
	
	Integer getMaxCountPerDay();
	
	void setMaxCountPerDay(Integer maxCountPerDay);
	
	Integer getMaxCountPerCustomer();
	
	void setMaxCountPerCustomer(Integer maxCountPerCustomer);
	
	Integer getMaxCountPerCustomerPerDay();
	
	void setMaxCountPerCustomerPerDay(Integer maxCountPerCustomerPerDay);
	
	/**
	 * Reads back a primitive boolean while the setter takes a Boolean, so an implementation has to
	 * turn a stored null into true or false when read.
	 */
	boolean isIncludeCreditPaid();
	
	void setIncludeCreditPaid(Boolean includeCreditPaid);
	
	List<RewardHistory> getRewardHistories();
	
	void setRewardHistories(List<RewardHistory> rewardHistories);
	
}
