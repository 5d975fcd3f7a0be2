/*
 * JPA entity linking an offer to one OfferRule under a MAP_KEY string that names the entity the
 * rule tests, stored in T_OFFER_RULE_MAP. The two sides cascade differently. The offer side
 * cascades only REFRESH, so saving or deleting a cross reference never saves or deletes the offer.
 * The rule side cascades ALL, so persisting, merging or removing the cross reference does the same
 * to its rule.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Ties an offer to a match rule under an entity key (T_OFFER_RULE_MAP). The rule is owned by the
 * xref and saved and deleted with it.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_RULE_MAP")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Offer.CACHE_REGION_NAME)
public class OfferOfferRuleXrefImpl implements OfferOfferRuleXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferOfferRuleXrefId", columnName = "OFFER_OFFER_RULE_ID")
    protected Long id;

    /**
     * optional = false, so every row must point at an offer. Only REFRESH cascades from here to
     * the offer.
     */
    @ManyToOne(targetEntity = OfferImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "OFFER_ID")
    @IndexField
    protected Offer offer;

    /**
     * Nullable join. With CascadeType.ALL, the rule follows this cross reference through persist,
     * merge, remove and refresh. Keep that in mind before pointing two cross references at one
     * rule.
     */
    @ManyToOne(targetEntity = OfferRuleImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "OFFER_RULE_ID")
    protected OfferRule offerRule;

    /**
     * Not nullable. This is the string under which the rule is filed, for example a key naming the
     * order or the customer.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @Description(name = "룰 대상", comment = "룰이 검사하는 엔터티의 키 (ORDER, CUSTOMER, ...)")
    protected String key;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    @Override
    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    @Override
    public OfferRule getOfferRule() {
        return offerRule;
    }

    @Override
    public void setOfferRule(final OfferRule offerRule) {
        this.offerRule = offerRule;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(final String key) {
        this.key = key;
    }
}
