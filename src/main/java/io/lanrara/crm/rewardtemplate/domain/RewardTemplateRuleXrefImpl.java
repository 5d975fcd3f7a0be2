/*
 * Links a reward template to one RewardTemplateRuleImpl under a string key, and exposes that
 * rule's expression as its own. Reads and writes of the match rule go through
 * createEntityInstance, which builds an empty rule the first time. Because the rule link cascades
 * every operation, saving or removing the link saves or removes its rule. The template link
 * cascades only refresh. The key is hidden in the admin but must be non-null in the database.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.annotation.Nonnull;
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
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE_RULE_XREF")
@Description(name = "RewardTemplateRuleXrefImpl")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardTemplateElements")
@AdminPresentationClass(friendlyName = "RewardTemplateRuleXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, excludeFromPolymorphism = true)
public class RewardTemplateRuleXrefImpl implements RewardTemplateRuleXref {
    /**
     * Generated from the "RewardTemplateRuleXref" sequence into XREF_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardTemplateRuleXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Required by JPA, yet the TEMPLATE_ID column is not declared non-null. Only refresh cascades
     * to the template, so it must already be persisted.
     */
    @ManyToOne(targetEntity = RewardTemplateImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "TEMPLATE_ID")
    @AdminPresentation(excluded = true)
    protected RewardTemplate rewardTemplate;

    /**
     * CascadeType.ALL makes this rule owned by the link: a rule created lazily here is persisted
     * with the link and deleted with it. ClonePolicy marks it to be cloned along with the link.
     */
    @ManyToOne(targetEntity = RewardTemplateRuleImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "RULE_ID")
    @ClonePolicy
    protected RewardTemplateRule rewardTemplateRule;

    /**
     * Not-null column, so a link must have its key set before it is flushed.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    @Override
    @Nonnull
    public String getMatchRule() {
        // On a link with no rule yet, this first creates an empty RewardTemplateRuleImpl and then
        // reads from that new instance.
        createEntityInstance();
        return rewardTemplateRule.getMatchRule();
    }

    @Override
    public void setMatchRule(@Nonnull String matchRule) {
        // Setting the expression on a fresh link creates its rule here, and the ALL cascade then
        // persists that rule with the link.
        createEntityInstance();
        rewardTemplateRule.setMatchRule(matchRule);
    }

    /**
     * Creates a rule only when none is attached, so an existing rule is never replaced. Both
     * match-rule accessors rely on it.
     */
    protected void createEntityInstance() {
        if (rewardTemplateRule == null) {
            rewardTemplateRule = new RewardTemplateRuleImpl();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public RewardTemplate getRewardTemplate() {
        return rewardTemplate;
    }

    @Override
    public RewardTemplateRule getRewardTemplateRule() {
        return rewardTemplateRule;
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
    public void setRewardTemplate(final RewardTemplate rewardTemplate) {
        this.rewardTemplate = rewardTemplate;
    }

    @Override
    public void setRewardTemplateRule(final RewardTemplateRule rewardTemplateRule) {
        // Replaces the attached rule outright. Passing null leaves the next match-rule access to
        // create a new empty rule.
        this.rewardTemplateRule = rewardTemplateRule;
    }

    @Override
    public void setKey(final String key) {
        this.key = key;
    }
}
