/*
 * JPA entity for one product match rule, stored in T_DYN_PRICE_PRODUCT_RULE and cached read-write
 * in the blDynamicPriceElements region, which the other rule and xref entities also use. It holds
 * only an id and a match rule expression.
 */
package org.dalnovan.core.promotion.domain;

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
@Table(name = "T_DYN_PRICE_PRODUCT_RULE")
@Description(name = "DynamicPriceRule", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceElements")
public class DynamicPriceProductRuleImpl implements DynamicPriceProductRule {

    /**
     * 시퀸스 ID
     */
    @Id
    @Description(name = "ID", comment = "시퀸스 ID")
    @IdGenerator(value = "DynamicPriceProductRule", columnName = "RULE_ID")
    protected Long id;

    @Text
    @Column(name = "MATCH_RULE")
    @Description(name = "룰 표현식", comment = "룰에 대한 표현식")
    protected String matchRule;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getMatchRule() {
        return this.matchRule;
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
