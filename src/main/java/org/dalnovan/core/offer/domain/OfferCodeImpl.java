/*
 * Maps one offer code to T_OFFER_CODE, tying a unique code text to exactly one offer through a
 * required many-to-one link, with an optional cap on total uses. A null cap is read back as 0, and
 * both isUnlimitedUse and isLimitedUse are built on that read, so null, 0 and negative caps all
 * mean unlimited. Equality goes by id once both sides have one, and otherwise by the code text.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.util.Objects;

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
 * The offer code entity (T_OFFER_CODE). The code text is unique.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_CODE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Offer.CACHE_REGION_NAME)
public class OfferCodeImpl implements OfferCode {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferCodeId", columnName = "OFFER_CODE_ID")
    protected Long id;

    /**
     * optional = false makes the offer required, and REFRESH is the only operation cascaded, so
     * saving or deleting a code never saves or deletes its offer.
     */
    @ManyToOne(targetEntity = OfferImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "OFFER_ID")
    @IndexField
    @Description(name = "오퍼 ID")
    protected Offer offer;

    @Column(name = "OFFER_CODE", nullable = false, unique = true)
    @IndexField
    @Description(name = "오퍼 코드")
    protected String offerCode;

    @Column(name = "MAX_USES")
    @Description(name = "최대 사용 횟수", comment = "0 이면 무제한")
    protected Integer maxUses;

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
    public String getOfferCode() {
        return offerCode;
    }

    @Override
    public void setOfferCode(final String offerCode) {
        this.offerCode = offerCode;
    }

    @Override
    public Integer getMaxUses() {
        // Null becomes 0 here, so callers never unbox a null: a null column gives 0 and
        // isUnlimitedUse() is true, while a cap of 3 makes isLimitedUse() true.
        return maxUses == null ? 0 : maxUses;
    }

    @Override
    public void setMaxUses(final Integer maxUses) {
        this.maxUses = maxUses;
    }

    @Override
    public boolean isUnlimitedUse() {
        // Uses <= rather than == so a negative cap, e.g. -1, also counts as unlimited; the two
        // checks are always opposite.
        return getMaxUses() <= 0;
    }

    @Override
    public boolean isLimitedUse() {
        return getMaxUses() > 0;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OfferCode)) {
            return false;
        }
        OfferCode other = (OfferCode) obj;
        // Ids decide only when both are set; two unsaved codes with text "A" are equal, but an
        // unsaved "A" never equals a saved code with id 7, even with the same text.
        if (id != null && other.getId() != null) {
            return id.equals(other.getId());
        }
        return id == null && other.getId() == null && Objects.equals(offerCode, other.getOfferCode());
    }

    @Override
    public int hashCode() {
        // Prefers the code text and falls back to the id's hash, which is 0 when the id is null
        // too.
        return offerCode != null ? offerCode.hashCode() : Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "OfferCodeImpl{id=" + id + ", offerCode=" + offerCode + "}";
    }
}
