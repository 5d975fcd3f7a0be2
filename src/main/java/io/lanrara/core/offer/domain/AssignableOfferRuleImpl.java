/*
 * Holds one rule expression as text under a generated id, cached in the same region as the other
 * assignable offer entities.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_ASSIGNABLE_RULE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blAssignableOffers")
@Data
public class AssignableOfferRuleImpl implements AssignableOfferRule {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "AssignableOfferRule", columnName = "RULE_ID")
	protected Long id;

	/**
	 * Holds the full rule expression, which is the value SimpleRule callers read through
	 * getMatchRule.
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
