/*
 * Persists one named value belonging to a product as a row of T_PRODUCT_ATTRIBUTE, using the same
 * cache region as the other catalog entities here. The product loads these rows into a map keyed
 * by the name field, so callers look an attribute up by its name.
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
 * Entity of a product attribute (table T_PRODUCT_ATTRIBUTE).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_ATTRIBUTE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class ProductAttributeImpl implements ProductAttribute {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductAttributeId", columnName = "PRODUCT_ATTR_ID")
    protected Long id;

    /**
     * Required column, and also the key under which ProductImpl's attribute map holds this row;
     * two attributes of one product with the same name share a single map key.
     */
    @Column(name = "NAME", nullable = false)
    @IndexField
    protected String name;

    @Column(name = "VALUE")
    protected String value;

    /**
     * Every attribute belongs to exactly one product. The product's attribute map is the inverse
     * side of this join.
     */
    @ManyToOne(targetEntity = ProductImpl.class, optional = false)
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    protected Product product;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Returns the value alone, so text output shows an attribute as its value; it is null when no
     * value is set.
     */
    @Override
    public String toString() {
        return value;
    }
}
