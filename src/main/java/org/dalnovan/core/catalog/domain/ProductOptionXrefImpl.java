/*
 * Persists the link between one product and one option as a row of T_PRODUCT_OPTION_XREF. The
 * product's productOptionXrefs list is the inverse side, so saving a product or removing a link
 * from that list cascades to these rows.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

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
 * Entity linking a product option to a product (table T_PRODUCT_OPTION_XREF).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_OPTION_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class ProductOptionXrefImpl implements ProductOptionXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductOptionXrefId", columnName = "PRODUCT_OPTION_XREF_ID")
    protected Long id;

    /**
     * Required join to the product. The product's collection is mapped by this field.
     */
    @ManyToOne(targetEntity = ProductImpl.class, optional = false)
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    protected Product product;

    /**
     * Required join to the option, with no cascade. The option must already be persisted, or be
     * saved separately, before this link is flushed.
     */
    @ManyToOne(targetEntity = ProductOptionImpl.class, optional = false)
    @JoinColumn(name = "PRODUCT_OPTION_ID")
    protected ProductOption productOption;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public ProductOption getProductOption() {
        return productOption;
    }

    @Override
    public void setProductOption(ProductOption productOption) {
        this.productOption = productOption;
    }
}
