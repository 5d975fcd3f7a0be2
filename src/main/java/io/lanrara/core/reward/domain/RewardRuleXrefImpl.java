/*
 * A JPA entity for table T_REWARD_RULE_MAP that joins a Reward to a RewardRule under a key. It
 * also exposes the rule's expression directly through SimpleRule. getMatchRule and setMatchRule
 * pass through to the linked rule. Before either does so, createEntityInstance supplies an empty
 * RewardRuleImpl when none is linked. Because rewardRule cascades ALL, a rule created or changed
 * this way is saved together with the link.
 */
package io.lanrara.core.reward.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardRuleImpl;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.rule.SimpleRule;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_RULE_MAP")
@AdminPresentationClass(friendlyName = "RewardRuleXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blRewardElements")
public class RewardRuleXrefImpl implements RewardRuleXref, SimpleRule {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "RewardRuleXref", columnName = "XREF_ID")
	protected Long id;

	/**
	 * {@link RewardImpl}
	 * {@link io.lanrara.core.reward.domain.Reward}
	 **/
	@ManyToOne(targetEntity = RewardImpl.class, optional = false, cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "SEG_ID")
	@AdminPresentation(excluded = true)
	protected Reward reward;

	/**
	 * {@link RewardRuleImpl}
	 * {@link io.lanrara.core.reward.domain.RewardRule}
	 **/
	@ManyToOne(targetEntity = RewardRuleImpl.class, cascade = {CascadeType.ALL})
	@JoinColumn(name = "RULE_ID")
	@ClonePolicy
	protected RewardRule rewardRule;

	/**
	 * MAP_KEY is non-nullable, so a key must be set before the entity is flushed. It is hidden in
	 * every admin view.
	 */
	@Column(name = "MAP_KEY", nullable = false)
	@AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
	protected String key;

	/**
	 * The no-argument constructor leaves reward, rewardRule and key null. An entity built this way
	 * needs setReward and setKey before it is persisted.
	 */
	public RewardRuleXrefImpl() {
	}

	public RewardRuleXrefImpl(Reward reward, RewardRule rewardRule, String key) {
		this.reward = reward;
		this.rewardRule = rewardRule;
		this.key = key;
	}

	@Override
	public String getMatchRule() {
		// On a fresh link, this call creates an empty rule first. The getter then returns null
		// instead of throwing a NullPointerException.
		createEntityInstance();
		return rewardRule.getMatchRule();
	}

	@Override
	public void setMatchRule(String matchRule) {
		// If no rule is linked yet, this call creates one. The expression is then stored on that
		// new rule, which the cascade persists with this link.
		createEntityInstance();
		rewardRule.setMatchRule(matchRule);
	}

	protected void createEntityInstance() {
		// A rule is created only when none exists, so a rule that is already linked is never
		// replaced.
		if (rewardRule == null) {
			rewardRule = new RewardRuleImpl();
		}
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public Reward getReward() {
		return reward;
	}

	@Override
	public RewardRule getRewardRule() {
		return rewardRule;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setId(final Long id) {
		this.id = id;
	}

	@Override
	public void setReward(final Reward reward) {
		this.reward = reward;
	}

	/**
	 * If this is set to null, the next getMatchRule or setMatchRule call quietly links a new empty
	 * rule.
	 */
	@Override
	public void setRewardRule(final RewardRule rewardRule) {
		this.rewardRule = rewardRule;
	}

	@Override
	public void setKey(final String key) {
		this.key = key;
	}

}
