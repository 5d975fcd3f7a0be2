/*
 * Joins one AssignableOfferImpl to one AssignableOfferRuleImpl under a key stored in MAP_KEY, and
 * also acts as a SimpleRule by passing the match expression through to the linked rule. getRule
 * tolerates a missing rule and returns null. getMatchRule and setMatchRule first create an empty
 * rule when none is linked, so reading or writing an expression through this entry never meets a
 * null rule.
 */
package org.dalnovan.core.offer.domain;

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

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.rule.SimpleRule;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_ASSIGNABLE_RULE_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = AssignableOffer.CACHE_REGION_NAME)
@Getter
@Setter
public class AssignableOfferRuleXrefImpl implements AssignableOfferRuleXref, SimpleRule, CatalogAware {

    @Id
    @Description(
            name = "ID",
            comment = "시퀀스 ID"
    )
    @IdGenerator(value = "AssignableOfferRuleXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Owning side of the offer's map. It must be set before persisting, because optional = false
     * and the offer's collection is mapped by this field.
     */
    @ManyToOne(targetEntity = AssignableOfferImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "ASSIGNABLE_OFFER_ID")
    @AdminPresentation(excluded = true)
    protected AssignableOffer assignableOffer;

    /**
     * Cascade ALL saves a rule built by createEntityInstance together with this entry, and deletes
     * the rule when the entry is removed.
     */
    @ManyToOne(targetEntity = AssignableOfferRuleImpl.class,cascade = CascadeType.ALL)
    @JoinColumn(name = "RULE_ID")
    protected AssignableOfferRule assignableOfferRule;

    /**
     * The value the owning offer's map is keyed by, such as PRODUCT or CATEGORY; it is required
     * and hidden in every admin view.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    /**
     * Returns null when no rule is linked, whereas getMatchRule creates one.
     */
    @Override
    public String getRule() {
        return assignableOfferRule == null ? null : assignableOfferRule.getMatchRule();
    }


    /**
     * Even this read attaches a new empty rule when none is linked, so calling it changes the
     * entity's state.
     */
    @Override
    @Nonnull
    public String getMatchRule() {
        createEntityInstance();
        return assignableOfferRule.getMatchRule();
    }

    /**
     * Uses the same lazy creation, so setting an expression on a fresh entry builds a rule row
     * that the ALL cascade persists with the entry.
     */
    @Override
    public void setMatchRule(@Nonnull String matchRule) {
        createEntityInstance();
        assignableOfferRule.setMatchRule(matchRule);
    }

    /**
     * Creates the rule at most once; an existing rule is kept and edited in place.
     */
    protected void createEntityInstance() {
        if (assignableOfferRule == null) {
            assignableOfferRule = new AssignableOfferRuleImpl();
        }
    }

}
