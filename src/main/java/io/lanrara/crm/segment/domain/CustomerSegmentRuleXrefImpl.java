/*
 * JPA entity linking one customer segment to one segment rule under a string map key, stored in
 * T_CUSTOMER_SEG_RULE_MAP and cached read-write in the rcmCustomerSegmentElements region. The
 * named query loads every link row for a segment id, which the service uses as its fallback when
 * the segment's rule map cannot be loaded lazily. Through SimpleRule, the match-rule text is read
 * and written on the linked rule object rather than on this row, so one instance serves both as a
 * map entry and as the rule editor.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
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
 * 고객 세그먼트 룰 Xref 정보
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_SEG_RULE_MAP")
@AdminPresentationClass(friendlyName = "CustomerSegmentRuleXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmCustomerSegmentElements")
@NamedQueries(
		@NamedQuery(name = "RCM_READ_CUSTOMER_SEGMENT_RULES", query = "select xref from io.lanrara.crm.segment.domain.CustomerSegmentRuleXref xref where xref.customerSegment.id = :SEGMENT_ID")
)
public class CustomerSegmentRuleXrefImpl implements CustomerSegmentRuleXref, SimpleRule {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "CustomerSegmentRuleXref", columnName = "XREF_ID")
	protected Long id;

	/**
	 * Required owning segment; only REFRESH cascades, so saving or deleting a link never writes
	 * the segment itself.
	 */
	@ManyToOne(targetEntity = CustomerSegmentImpl.class, optional = false, cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "SEG_ID")
	@AdminPresentation(excluded = true)
	protected CustomerSegment customerSegment;

	/**
	 * The rule's life follows the link: every cascade type applies, so persisting or removing this
	 * row does the same to its rule.
	 */
	@ManyToOne(targetEntity = CustomerSegmentRuleImpl.class, cascade = CascadeType.ALL)
	@JoinColumn(name = "RULE_ID")
	@ClonePolicy
	protected CustomerSegmentRule customerSegmentRule;

	/**
	 * Non-null key under which this link sits in the segment's rule map; the service's fallback
	 * also keys its map by this value.
	 */
	@Column(name = "MAP_KEY", nullable = false)
	@AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
	protected String key;

	public CustomerSegmentRuleXrefImpl() {
	}

	/**
	 * Sets all three references without checks; a null rule here is filled in later by the first
	 * match-rule get or set.
	 */
	public CustomerSegmentRuleXrefImpl(CustomerSegment customerSegment, CustomerSegmentRule customerSegmentRule, String key) {
		this.customerSegment = customerSegment;
		this.customerSegmentRule = customerSegmentRule;
		this.key = key;
	}

	@Override
	public String getMatchRule() {
		// Ensures a rule object exists, so reading the rule from a fresh link returns the new
		// rule's value instead of failing on null.
		createEntityInstance();

		return customerSegmentRule.getMatchRule();
	}

	@Override
	public void setMatchRule(String matchRule) {
		// Setting a rule on a link without one creates a fresh CustomerSegmentRuleImpl first,
		// which persists with the link through the cascade.
		createEntityInstance();

		customerSegmentRule.setMatchRule(matchRule);
	}

	protected void createEntityInstance() {
		// Only creates when absent, so an existing rule is never replaced.
		if (customerSegmentRule == null) {
			customerSegmentRule = new CustomerSegmentRuleImpl();
		}
	}

	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public CustomerSegment getCustomerSegment() {
		return this.customerSegment;
	}

	@Override
	public CustomerSegmentRule getCustomerSegmentRule() {
		return this.customerSegmentRule;
	}

	@Override
	public String getKey() {
		return this.key;
	}

	@Override
	public void setId(final Long id) {
		this.id = id;
	}

	@Override
	public void setCustomerSegment(final CustomerSegment customerSegment) {
		this.customerSegment = customerSegment;
	}

	@Override
	public void setCustomerSegmentRule(final CustomerSegmentRule customerSegmentRule) {
		this.customerSegmentRule = customerSegmentRule;
	}

	@Override
	public void setKey(final String key) {
		this.key = key;
	}
}
