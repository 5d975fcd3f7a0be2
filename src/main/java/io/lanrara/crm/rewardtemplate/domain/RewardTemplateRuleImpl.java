/*
 * Stores a single match-rule expression string with its generated id. It is reached through
 * RewardTemplateRuleXrefImpl, which creates it on demand and cascades every operation to it.
 * Instances share the reward-template cache region with the other reward-template entities.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE_RULE")
@Description(name = "RewardTemplateRuleImpl")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardTemplateElements")
public class RewardTemplateRuleImpl implements RewardTemplateRule {
    /**
     * Generated from the "RewardTemplateRule" sequence into RULE_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardTemplateRule", columnName = "RULE_ID")
    protected Long id;

    /**
     * The raw expression text. It is read and written unchanged, and this entity does no parsing
     * or checking.
     */
    @Text
    @Column(name = "MATCH_RULE")
    @Description(name = "룰 표현식", comment = "룰에 대한 표현식")
    protected String matchRule;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getMatchRule() {
        return matchRule;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setMatchRule(final String matchRule) {
        this.matchRule = matchRule;
    }
}
