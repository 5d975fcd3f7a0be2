/*
 * Defines the contract for a reward definition and how it is granted. The reward can be credit of
 * a given type and amount, an assignable offer, or codes from an offer code generator. Keyed rule
 * cross-references restrict it, and caps limit how often it is granted overall, per day, per
 * customer and per customer per day. A list of history records logs each grant. Typed enum, money
 * and flag accessors sit over the shared entity templates it extends.
 */
package io.lanrara.core.reward.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.reward.domain.type.RewardType;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface Reward extends EssentialEntity, SoftDelete, SiteMarker, AvailableDatetime, Alias, MarketingMessage {

	public static final String CACHE_REGION_NAME = "blRewardElements";
	public static final String CACHE_QUERY_REGION_NAME = "blRewardQueryElements";

	/**
	 * RewardImpl's assignableOffer lookup passes this exact string as customCriteria, so renaming
	 * one side breaks the link between them.
	 */
	public static final String ADMIN_CRITERIA_LOOKUP_ASSIGNABLE_OFFER = "ADMIN_CRITERIA_LOOKUP_ASSIGNABLE_OFFER";

	@Override
	public Long getId();

	public void setId(Long id);

	@Override
	public String getName();

	@Override
	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	public RewardType getRewardType();

	public void setRewardType(RewardType rewardType);

	public CreditType getCreditType();

	public void setCreditType(CreditType creditType);

	public BigDecimal getCreditAmount();

	public void setCreditAmount(BigDecimal creditAmount);

	public AssignableOffer getAssignableOffer();

	public void setAssignableOffer(AssignableOffer assignableOffer);

	public OfferCodeGenerator getOfferCodeGenerator();

	public void setOfferCodeGenerator(OfferCodeGenerator offerCodeGenerator);

	/**
	 * Entries are keyed by each cross-reference's key property; RewardImpl exposes admin rule
	 * fields for the keys ORDER, ORDER_ITEM, FULFILLMENT_GROUP and CUSTOMER.
	 */
	public Map<String, RewardRuleXref> getRewardRuleXrefs();

	public void setRewardRuleXrefs(Map<String, RewardRuleXref> rewardRuleXrefs);

	/**
	 * The caps are nullable Integer values and no range is checked on them here.
	 */
	public Integer getMaxCount();

	public void setMaxCount(Integer maxCount);

	public Integer getMaxCountPerDay();

	public void setMaxCountPerDay(Integer maxCountPerDay);

	public Integer getMaxCountPerCustomer();

	public void setMaxCountPerCustomer(Integer maxCountPerCustomer);

	public Integer getMaxCountPerCustomerPerDay();

	public void setMaxCountPerCustomerPerDay(Integer maxCountPerCustomerPerDay);

	/**
	 * The getter returns a primitive while the setter accepts Boolean, so a stored null reads back
	 * as false in RewardImpl.
	 */
	public boolean isIncludeCreditPaid();

	public void setIncludeCreditPaid(Boolean includeCreditPaid);

	public List<RewardHistory> getRewardHistories();

	void setRewardHistories(List<RewardHistory> rewardHistories);
}
