/*
 * JPA entity for one quantity-pricing tier: a minimum quantity, an adjustment amount and the offer
 * it belongs to. It maps to the T_OFFER_TIERS table with joined inheritance and is kept in the
 * read-write second-level cache region "blOffers". The admin-presentation annotations set how its
 * fields appear in admin forms and grids, and the merge override marks the nested offer.image.url
 * property as excluded. Tiers sort by minimum quantity through compareTo.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.math.BigDecimal;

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
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy=InheritanceType.JOINED)
@Table(name = "T_OFFER_TIERS")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "OfferTierImpl")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="blOffers")
@AdminPresentationMergeOverrides(
    {
        @AdminPresentationMergeOverride(name = "offer.image.url", mergeEntries =
            @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true)
        )
    }
)
public class OfferTierImpl implements OfferTier {

    @Id
    @IdGenerator(value = "OfferTierId", columnName = "TIER_ID")
    protected Long id;

    @Column(name = "MIN_QUANTITY")
    @AdminPresentation(friendlyName = "OfferTierImpl_MinQuantity", order = 100, prominent = true, gridOrder = 100)
    protected Long minQuantity;

    // Precision 19 and scale 5 allow up to 19 digits, 5 of them after the point (for example
    // 12.34567). The field starts at zero, so a new tier holds zero rather than null until
    // setAmount is called.
    @Column(name = "ADJUST_AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "OfferTierImpl_Amount", order = 200, prominent = true, gridOrder = 200,
                       tooltip = "OfferTierImpl_Amount_Tooltip")
    protected BigDecimal amount = BigDecimal.ZERO;

    // With optional=false every tier must reference an offer. Only REFRESH cascades, so saving or
    // deleting a tier is not carried over to its offer. The admin lookup shows the offer's name.
    @ManyToOne(targetEntity = OfferImpl.class, cascade = { CascadeType.REFRESH }, optional=false)
    @JoinColumn(name = "OFFER_ID")
    @IndexField
    @AdminPresentation(friendlyName = "OfferTierImpl_Offer", order = 2000, prominent = true, gridOrder = 100)
    @AdminPresentationToOneLookup(lookupDisplayProperty="name")
    protected Offer offer;

    // Orders tiers by ascending minimum quantity, so a tier at 5 comes before one at 10. The
    // amount is ignored, so two tiers with the same minimum compare as 0. A null minQuantity on
    // either tier throws NullPointerException.
    @Override
    public int compareTo(OfferTier other) {
        return getMinQuantity().compareTo(other.getMinQuantity());
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getMinQuantity() {
        return minQuantity;
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setMinQuantity(final Long minQuantity) {
        this.minQuantity = minQuantity;
    }

    @Override
    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    @Override
    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

}
