/*
 * Persists a single match-rule expression in T_REWARD_RULE as its own row with a generated id.
 * Instances are held in the read-write second-level cache region rcmRewardElements, which
 * RewardRuleXrefImpl also uses. Rule rows are usually created and removed through the
 * cross-reference entity that cascades to them.
 */
package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.core.reward.domain.RewardRule;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 적립금 표현식.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_RULE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardElements")
public class RewardRuleImpl implements RewardRule {

    /**
     * The key value comes from the "RewardRule" generator, using the RULE_ID column.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardRule", columnName = "RULE_ID")
    protected Long id;

    /**
     * Marked as text so that long expressions can be stored.
     */
    @Column(name = "MATCH_RULE")
    @Text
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
