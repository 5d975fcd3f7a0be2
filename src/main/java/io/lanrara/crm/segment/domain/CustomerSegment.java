/*
 * Declares a customer segment entity: name, code, description, a type that decides how members are
 * chosen, reward settings, and two sources of members. The first source is a list of direct
 * customer links and the second is a map of match-rule links keyed by string. It also extends the
 * site, soft-delete, availability-window, priority and external-id templates, so every
 * implementation carries those properties too.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import java.util.List;
import java.util.Map;

public interface CustomerSegment extends EssentialEntity, SiteAware, SoftDelete, AvailableDatetime, Priority, ExternalId {

	/**
	 * Names of the cache regions; the entity classes and collections in this package put their
	 * second-level cache entries under CACHE_REGION_NAME.
	 */
	String CACHE_REGION_NAME = "rcmCustomerSegmentElements";
	String CACHE_CONTEXT_REGION_NAME = "rcmCustomerSegmentContextElements";
	String CACHE_QUERY_REGION_NAME = "rcmCustomerSegmentQueryElements";

	@Override
	String getName();

	@Override
	void setName(String name);

	String getCode();

	void setCode(String code);

	String getDescription();

	void setDescription(String description);

	CustomerSegmentType getCustomerSegmentType();

	void setCustomerSegmentType(final CustomerSegmentType type);

	/**
	 * The boolean readers return primitives while the setters take Boolean, so an implementation
	 * has to map a null value; CustomerSegmentImpl reads null as false.
	 */
	boolean isRewardRateAble();

	void setRewardRateAble(Boolean rewardRateAble);

	Integer getRewardRate();

	void setRewardRate(Integer rewardRate);

	boolean isRewardRankCombinable();

	void setRewardRankCombinable(Boolean rewardRankCombinable);

	boolean isRewardCombinable();

	void setRewardCombinable(Boolean rewardCombinable);

	List<CustomerSegmentCustomerXref> getCustomerSegmentCustomerXrefs();

	void setCustomerSegmentCustomerXrefs(List<CustomerSegmentCustomerXref> customerSegmentCustomerXref);

	Map<String, CustomerSegmentRuleXref> getCustomerSegmentMatchRules();

	void setCustomerSegmentMatchRules(Map<String, CustomerSegmentRuleXref> customerSegmentMatchRules);

	boolean isAvailable();

}
