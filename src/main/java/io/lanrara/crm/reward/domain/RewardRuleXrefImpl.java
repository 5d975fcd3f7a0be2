/*
 * Joins a reward to a rule expression in T_REWARD_RULE_MAP under a non-null map key, so that one
 * reward can hold several keyed rules. It also acts as a SimpleRule itself: getMatchRule and
 * setMatchRule pass through to the linked RewardRuleImpl, creating an empty one on first use so
 * that callers can read or edit the expression without building the rule first. The rule is owned
 * by this link because every operation cascades to it, while the reward is only referenced and
 * must already exist. Both entities share the rcmRewardElements cache region.
 */
package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.core.reward.domain.RewardImpl;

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

/**
 * 적립금과 조건식.
 */

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_RULE_MAP")
@AdminPresentationClass(friendlyName = "RewardRuleXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardElements")
public class RewardRuleXrefImpl implements RewardRuleXref, SimpleRule {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardRuleXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Required (optional = false) and joined on SEG_ID, so a reward must be set before the link is
     * flushed. Only REFRESH cascades, so saving the link never saves the reward. It is excluded
     * from the admin form.
     */
    @ManyToOne(targetEntity = RewardImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "SEG_ID")
    @AdminPresentation(excluded = true)
    protected Reward reward;

    /**
     * Every operation cascades to the rule, so persisting, merging or removing this link does the
     * same to its rule row. The clone policy marks the rule as part of this link when the entity
     * is cloned.
     */
    @ManyToOne(targetEntity = RewardRuleImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "RULE_ID")
    @ClonePolicy
    protected RewardRule rewardRule;

    /**
     * Must be non-null in the database and is hidden in every admin view.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    /**
     * A no-argument constructor that JPA uses to build instances when loading them.
     */
    public RewardRuleXrefImpl() {
    }

    public RewardRuleXrefImpl(Reward reward, RewardRule rewardRule, String key) {
        this.reward = reward;
        this.rewardRule = rewardRule;
        this.key = key;
    }

    /**
     * Reading the expression on a link that has no rule creates an empty rule and returns null
     * instead of throwing, so this getter can change the entity's state.
     */
    @Override
    public String getMatchRule() {
        createEntityInstance();
        return rewardRule.getMatchRule();
    }

    /**
     * On a link without a rule, this first creates a new rule, which the ALL cascade then persists
     * with the link.
     */
    @Override
    public void setMatchRule(String matchRule) {
        createEntityInstance();
        rewardRule.setMatchRule(matchRule);
    }

    /**
     * Creates the rule only when none is set, so an existing rule, and its id, is never replaced.
     */
    protected void createEntityInstance() {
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
     * Setting null is allowed; the next getMatchRule or setMatchRule call then creates a new,
     * empty rule.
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
