/*
 * Maps one row of T_PRODUCT_SEGMENT_PRODUCT_XREF, which joins a segment to a product. It is the
 * element type of the segment's product list and the row counted by the segment's mappingCount
 * formula. Both ends are required and only refresh cascades through them, so the segment and the
 * product must already exist. Equality compares the ids of the two ends, so links for the same
 * pair are equal whatever their own ids.
 */
package io.lanrara.core.catalog.domain;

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

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_SEGMENT_PRODUCT_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@AdminPresentationMergeOverrides({
        // Makes priority editable, required and prominent in the grid at order 3000, and visible
        // in every view; the segment's list is ordered by this value.
        @AdminPresentationMergeOverride(name = "priority", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
                @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
                @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000),
                @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "REQUIRED"),
                @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL"),
        }),
})
@AdminPresentationClass(friendlyName = "ProductSegmentProductXrefImpl", additionalCustomCriteria = ProductSegmentProductXref.ADMIN_CRITERIA)
public class ProductSegmentProductXrefImpl implements ProductSegmentProductXref {
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductSegmentProductXref", columnName = "XREF_ID")
    protected Long id;

    // Required join to the owning segment. This side writes SEGMENT_ID, which the segment's
    // collection and its count formula read. Refreshing the link refreshes the segment too.
    @ManyToOne(targetEntity = ProductSegmentImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "SEGMENT_ID")
    @IndexField
    protected ProductSegment productSegment;

    @ManyToOne(targetEntity = ProductImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "PRODUCT_ID")
    protected Product product;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Accepts o only when its class is this object's class or a subclass of it.
        if (!getClass().isAssignableFrom(o.getClass())) return false;

        ProductSegmentProductXrefImpl that = (ProductSegmentProductXrefImpl) o;

        // Compares the ends by id, not by object: a link for segment 5 and product 10 equals any
        // other link for segment 5 and product 10, even when the link ids differ. When this side's
        // end is null, the other's must be null too.
        if (productSegment != null ? !productSegment.getId().equals(that.productSegment.getId()) : that.productSegment != null) return false;
        if (product != null ? !product.getId().equals(that.product.getId()) : that.product != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Computes 31 * segment hash + product hash from the associated objects, using 0 for a
        // missing end.
        int result = productSegment != null ? productSegment.hashCode() : 0;
        result = 31 * result + (product != null ? product.hashCode() : 0);
        return result;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public ProductSegment getProductSegment() {
        return productSegment;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setProductSegment(final ProductSegment productSegment) {
        this.productSegment = productSegment;
    }

    @Override
    public void setProduct(final Product product) {
        this.product = product;
    }
}
