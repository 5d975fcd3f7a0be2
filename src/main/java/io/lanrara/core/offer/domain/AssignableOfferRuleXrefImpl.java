/*
 * Links an assignable offer to a rule entity under a string key, and also acts as a SimpleRule
 * itself by forwarding the match rule to the linked rule. Persisting or removing the link cascades
 * to the rule, while only refresh cascades to the offer. The rule entity is created on demand when
 * the match rule is read or written, so callers can set an expression without building the rule
 * first.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.template.CatalogAware;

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

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.rule.SimpleRule;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * AssignableOffer 와 적용 룰 간에 서로를 매핑해 주는 엔터티이다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_ASSIGNABLE_RULE_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blAssignableOffers")
public class AssignableOfferRuleXrefImpl implements AssignableOfferRuleXref, SimpleRule, CatalogAware {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "AssignableOfferRuleXref", columnName = "XREF_ID")
	protected Long id;

	/**
	 * Every link must have an offer, and only refresh operations pass through to it.
	 */
	@ManyToOne(targetEntity = AssignableOfferImpl.class, optional = false, cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "ASSIGNABLE_OFFER_ID")
	@AdminPresentation(excluded = true)
	protected AssignableOffer assignableOffer;

	/**
	 * All operations cascade, so a rule created here is saved and removed together with this link.
	 */
	@ManyToOne(targetEntity = AssignableOfferRuleImpl.class, cascade = {CascadeType.ALL})
	@JoinColumn(name = "RULE_ID")
	protected AssignableOfferRule assignableOfferRule;

	@Column(name = "MAP_KEY", nullable = false)
	@AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
	protected String key;

	@Override
	public String getRule() {
		// Unlike getMatchRule, this accessor never creates a rule and returns null when none is
		// linked.
		return this.assignableOfferRule == null ? null : this.assignableOfferRule.getMatchRule();
	}

	@Override
	@Nonnull
	public String getMatchRule() {
		// Reading also creates an empty rule when none is linked. After that,
		// getAssignableOfferRule is no longer null, and the new rule is saved along with this
		// link.
		createEntityInstance();

		return this.assignableOfferRule.getMatchRule();
	}

	@Override
	public void setMatchRule(@Nonnull String matchRule) {
		createEntityInstance();

		this.assignableOfferRule.setMatchRule(matchRule);
	}

	protected void createEntityInstance() {
		if (this.assignableOfferRule == null) {
			this.assignableOfferRule = new AssignableOfferRuleImpl();
		}
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public AssignableOffer getAssignableOffer() {
		return assignableOffer;
	}

	@Override
	public AssignableOfferRule getAssignableOfferRule() {
		return assignableOfferRule;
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
	public void setAssignableOffer(final AssignableOffer assignableOffer) {
		this.assignableOffer = assignableOffer;
	}

	@Override
	public void setAssignableOfferRule(final AssignableOfferRule assignableOfferRule) {
		this.assignableOfferRule = assignableOfferRule;
	}

	@Override
	public void setKey(final String key) {
		this.key = key;
	}
}
