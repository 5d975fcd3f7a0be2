/*
 * Stores one rule expression per row in T_OFFER_ASSIGNABLE_RULE. Lombok @Data generates the
 * accessors, plus equals and hashCode over id and matchRule. Rows are normally created and
 * cascaded through AssignableOfferRuleXrefImpl, which builds one on demand.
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

import lombok.Data;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_ASSIGNABLE_RULE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = AssignableOffer.CACHE_REGION_NAME)
@Data
public class AssignableOfferRuleImpl implements AssignableOfferRule {

    @Id
    @Description(
            name = "ID",
            comment = "시퀀스 ID"
    )
    @IdGenerator(value = "AssignableOfferRule", columnName = "RULE_ID")
    protected Long id;

    /**
     * Holds the expression returned by SimpleRule's getMatchRule, which
     * AssignableOfferRuleXrefImpl.getRule reads.
     */
    @Text
    @Column(name = "MATCH_RULE")
    @Description(
            name = "룰 표현식",
            comment = "룰에 대한 표현식"
    )
    protected String matchRule;

}
