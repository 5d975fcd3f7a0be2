/*
 * Persists one membership of a product in a category, with a display order for the product within
 * that category. Category and product are both required on save. The display order may be null.
 * Rows are cached in the product cache region, not the category region.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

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
 * Entity linking a product to a category (table T_CATEGORY_PRODUCT_XREF).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CATEGORY_PRODUCT_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class CategoryProductXrefImpl implements CategoryProductXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CategoryProductXrefId", columnName = "CATEGORY_PRODUCT_ID")
    protected Long id;

    /**
     * Required together with product, so a row always joins exactly one category to one product.
     */
    @ManyToOne(targetEntity = CategoryImpl.class, optional = false)
    @JoinColumn(name = "CATEGORY_ID")
    @IndexField
    protected Category category;

    @ManyToOne(targetEntity = ProductImpl.class, optional = false)
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    protected Product product;

    /**
     * A plain number with no uniqueness rule. Two rows in one category may share an order value.
     */
    @Column(name = "DISPLAY_ORDER")
    protected Long displayOrder;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public void setCategory(Category category) {
        this.category = category;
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
    public Long getDisplayOrder() {
        return displayOrder;
    }

    @Override
    public void setDisplayOrder(Long displayOrder) {
        this.displayOrder = displayOrder;
    }
}
