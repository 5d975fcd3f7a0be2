/*
 * Maps a row of T_SKU_FEE_XREF that ties one Sku to one SkuFee. Neither association cascades, so
 * both ends must already be persistent when the link is saved. Equality and hashing use only the
 * two ends, so two links to the same Sku and fee are equal whatever their ids.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.Objects;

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
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuFee;
import org.dalnovan.core.catalog.domain.SkuFeeImpl;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SKU_FEE_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@AdminPresentationClass(friendlyName = "SkuFeeXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class SkuFeeXrefImpl implements SkuFeeXref {
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SkuFeeXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Left out of the admin form; it is set through a lookup instead.
     */
    @ManyToOne(targetEntity = SkuImpl.class)
    @JoinColumn(name = "SKU_ID")
    @AdminPresentation(excluded = true)
    @AdminPresentationToOneLookup
    protected Sku sku;

    /**
     * Required lookup at order 1000 in both the form and the grid, but not marked prominent.
     */
    @ManyToOne(targetEntity = SkuFeeImpl.class)
    @JoinColumn(name = "SKU_FEE_ID")
    @AdminPresentation(friendlyName = "SkuFeeXrefImpl_SkuFee", order = 1000, prominent = false, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup
    protected SkuFee skuFee;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also lets subclasses of SkuFeeXrefImpl compare equal.
        if (!(o instanceof SkuFeeXrefImpl)) return false;
        final SkuFeeXrefImpl that = (SkuFeeXrefImpl) o;
        // Uses the equality of Sku and SkuFee; two unsaved links with both ends null are equal.
        return Objects.equals(sku, that.sku) &&
                Objects.equals(skuFee, that.skuFee);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal links get equal hash codes.
        return Objects.hash(sku, skuFee);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Sku getSku() {
        return sku;
    }

    @Override
    public SkuFee getSkuFee() {
        return skuFee;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setSku(final Sku sku) {
        this.sku = sku;
    }

    @Override
    public void setSkuFee(final SkuFee skuFee) {
        this.skuFee = skuFee;
    }
}
