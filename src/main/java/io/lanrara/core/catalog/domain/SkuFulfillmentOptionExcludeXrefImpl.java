/*
 * Maps a row of T_SKU_FULFILL_OPTION_EXCLUDE_XREF that pairs a Sku with a FulfillmentOption. The
 * Sku is hidden from the admin form and set through a lookup, while the option is the required,
 * prominent field. Neither end cascades, so both must already be persistent. Unlike the fee link,
 * equality and hashing also use the row id, so an instance's identity shifts once its id is
 * assigned.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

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
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SKU_FULFILL_OPTION_EXCLUDE_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@AdminPresentationClass(friendlyName = "SkuFulfillmentOptionExcludeXrefImpl")
public class SkuFulfillmentOptionExcludeXrefImpl implements SkuFulfillmentOptionExcludeXref {
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SkuFulfillmentOptionExcludeXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Declares a two-column index with SKU_ID first, then FULFILLMENT_OPTION_ID.
     */
    @ManyToOne(targetEntity = SkuImpl.class)
    @JoinColumn(name = "SKU_ID")
    @IndexField(columnNames = {"SKU_ID", "FULFILLMENT_OPTION_ID"})
    @AdminPresentation(excluded = true)
    @AdminPresentationToOneLookup
    protected Sku sku;

    /**
     * Required lookup, prominent in the grid at order 1000.
     */
    @ManyToOne(targetEntity = FulfillmentOptionImpl.class)
    @JoinColumn(name = "FULFILLMENT_OPTION_ID")
    @AdminPresentation(friendlyName = "SkuFulfillmentOptionExcludeXrefImpl_FulfillmentOption", order = 1000, prominent = true, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup
    protected FulfillmentOption fulfillmentOption;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SkuFulfillmentOptionExcludeXrefImpl)) return false;
        final SkuFulfillmentOptionExcludeXrefImpl that = (SkuFulfillmentOptionExcludeXrefImpl) o;
        // The id is part of equality: two unsaved links for the same Sku and option (both ids
        // null) are equal, but once one is saved and gets an id they no longer are.
        return Objects.equals(id, that.id) && Objects.equals(sku, that.sku) && Objects.equals(fulfillmentOption, that.fulfillmentOption);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares. Because id is one of them, an
        // instance's hash changes when its id is set, for example when an object already held in a
        // HashSet is saved.
        return Objects.hash(id, sku, fulfillmentOption);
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
    public FulfillmentOption getFulfillmentOption() {
        return fulfillmentOption;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setSku(final Sku sku) {
        this.sku = sku;
    }

    @Override
    public void setFulfillmentOption(final FulfillmentOption fulfillmentOption) {
        this.fulfillmentOption = fulfillmentOption;
    }
}
