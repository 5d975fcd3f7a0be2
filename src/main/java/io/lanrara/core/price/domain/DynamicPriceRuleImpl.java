/*
 * JPA entity that stores one rule expression in T_DYN_PRICE_RULE, using joined inheritance and the
 * same read-write cache region as the rule link entities. DynamicPriceRuleXrefImpl creates it on
 * demand and reaches it through its link, and DynamicPriceRuleProcessor evaluates its expression
 * against a request context.
 */
package io.lanrara.core.price.domain;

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
@Table(name = "T_DYN_PRICE_RULE")
@Description(name = "DynamicPriceRule", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceElements")
public class DynamicPriceRuleImpl implements DynamicPriceRule {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceRule", columnName = "RULE_ID")
    protected Long id;

    /**
     * Large-text column holding the expression that DynamicPriceRuleProcessor passes to
     * executeExpression; it may be null until something sets it.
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

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setMatchRule(final String matchRule) {
        this.matchRule = matchRule;
    }
}
