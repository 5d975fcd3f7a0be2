/*
 * JPA entity holding one rule expression of an offer in T_OFFER_RULE. It is reached through
 * OfferOfferRuleXrefImpl, which cascades every operation to it. The service's time check reads
 * getMatchRule from it and evaluates it with MvelHelper.
 */
package org.dalnovan.core.offer.domain;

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

/**
 * A stored offer rule expression (T_OFFER_RULE).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_RULE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Offer.CACHE_REGION_NAME)
public class OfferRuleImpl implements OfferRule {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferRuleId", columnName = "OFFER_RULE_ID")
    protected Long id;

    @Text
    @Column(name = "MATCH_RULE")
    @Description(name = "룰 표현식")
    protected String matchRule;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getMatchRule() {
        return matchRule;
    }

    @Override
    public void setMatchRule(final String matchRule) {
        this.matchRule = matchRule;
    }
}
