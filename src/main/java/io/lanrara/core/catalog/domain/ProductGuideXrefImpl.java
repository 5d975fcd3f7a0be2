/*
 * Persists each product-to-guide link as one row of the product-guide table, keyed by a generated
 * XREF_ID. Both ends are many-to-one, so one product can link to several guides, and one guide to
 * several products, through separate rows. The accessors only read and write the fields.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_GUIDE_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class ProductGuideXrefImpl implements ProductGuideXref {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "XREF_ID")
    @Description(
            name = "ID",
            comment = "시퀀스 ID"
    )
    @IdGenerator("ProductGuideXref")
    protected Long id;

    /**
     * The product is only refreshed through the link. Saving or removing the link does not save or
     * remove the product.
     */
    @ManyToOne(targetEntity = ProductImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "PRODUCT_ID")
    protected Product product;

    /**
     * No cascade is set, so a guide set here must already be persisted before the link is flushed.
     */
    @ManyToOne(targetEntity = GuideImpl.class)
    @JoinColumn(name = "GUIDE_ID")
    protected Guide guide;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public Guide getGuide() {
        return guide;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public void setGuide(Guide guide) {
        this.guide = guide;
    }
}
