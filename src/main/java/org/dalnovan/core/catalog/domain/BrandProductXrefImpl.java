/*
 * Stores one brand-to-product pairing in T_BRAND_PRODUCT_XREF, each row holding BRAND_ID and
 * PRODUCT_ID. BrandImpl reaches these rows through its product list and controls their lifecycle,
 * while this side owns both foreign keys.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BRAND_PRODUCT_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(name = "브랜드 하위 상품",
        comment = "브랜드와 상품 간의 매핑 관계를 관리한다")
@AdminPresentationClass(friendlyName = "BrandProductXrefImpl")
public class BrandProductXrefImpl implements BrandProductXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "BrandProductXrefId", columnName = "BRAND_PRODUCT_ID")
    protected Long id;

    /**
     * Must be non-null at flush because optional=false. Only REFRESH cascades, so this side never
     * saves or deletes the brand.
     */
    @ManyToOne(targetEntity = BrandImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "BRAND_ID")
    @Description(name = "Brand ID", comment = "매핑된 Brand ID")
    protected Brand brand;

    /**
     * Optional and cascading only REFRESH, so a link can be saved with no product and deleting the
     * link leaves the product intact. No constraint here prevents the same product from being
     * linked twice to one brand.
     */
    @ManyToOne(targetEntity = ProductImpl.class, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PRODUCT_ID")
    @Description(name = "Product ID", comment = "매핑된 Product ID")
    protected Product product;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Brand getBrand() {
        return brand;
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
    public void setBrand(final Brand brand) {
        this.brand = brand;
    }

    @Override
    public void setProduct(final Product product) {
        this.product = product;
    }
}
