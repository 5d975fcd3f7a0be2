/*
 * JPA entity that ties an offer to one of the item criteria its qualifying items must meet, stored
 * in T_QUALIFYING_CRIT_OFFER_XREF. Only REFRESH cascades to the offer. Every operation cascades to
 * the criterion, so the criterion is persisted, merged and removed together with this cross
 * reference. It shares the offer's cache region.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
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
 * Ties an offer to one of its qualifying item criteria (T_QUALIFYING_CRIT_OFFER_XREF). The criterion is
 * owned by the xref and saved and deleted with it.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_QUALIFYING_CRIT_OFFER_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Offer.CACHE_REGION_NAME)
public class OfferQualifyingCriteriaXrefImpl implements OfferQualifyingCriteriaXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferQualifyingCriteriaXrefId", columnName = "OFFER_QUALIFYING_CRITERIA_ID")
    protected Long id;

    /**
     * Required link to the owning offer. Saving this cross reference does not save the offer; a
     * refresh, though, reloads it.
     */
    @ManyToOne(targetEntity = OfferImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "OFFER_ID")
    @IndexField
    protected Offer offer;

    /**
     * With CascadeType.ALL, removing the cross reference also removes its OfferItemCriteriaImpl
     * row. The join column is nullable, so a cross reference can exist without a criterion.
     */
    @ManyToOne(targetEntity = OfferItemCriteriaImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "OFFER_ITEM_CRITERIA_ID")
    protected OfferItemCriteria offerItemCriteria;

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
    public OfferItemCriteria getOfferItemCriteria() {
        return offerItemCriteria;
    }

    @Override
    public void setOfferItemCriteria(final OfferItemCriteria offerItemCriteria) {
        this.offerItemCriteria = offerItemCriteria;
    }
}
