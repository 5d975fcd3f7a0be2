/*
 * JPA entity that holds one match-rule expression as large text in its own table, cached in the
 * segment region. A segment reaches it through a CustomerSegmentRuleXref link and not through a
 * column of its own.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_SEG_RULE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerSegment.CACHE_REGION_NAME)
public class CustomerSegmentRuleImpl implements CustomerSegmentRule {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "CustomerSegmentRule", columnName = "RULE_ID")
	protected Long id;

	/**
	 * Rule text for the segment's CUSTOMER map entry, which the admin edits as a simple rule;
	 * Lombok generates its accessors.
	 */
	@Column(name = "MATCH_RULE")
	@Text
	@Description(name = "룰 표현식", comment = "룰에 대한 표현식")
	protected String matchRule;


}
