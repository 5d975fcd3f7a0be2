/*
 * Persists one named entry of a product's report: the product it belongs to, an optional taxonomy,
 * the entry's name and its text value. Rows are found by product and name, which are both marked
 * @IndexField. Rows are cached READ_WRITE in the same region as the report fields.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link ProductReport}: one named value of a product's report (for example a
 * material or a care instruction), found by product and name.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_REPORT")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class ProductReportImpl implements ProductReport {

    /**
     * Key of the row, generated through the ProductReport id generator into the REPORT_ID column.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductReport", columnName = "REPORT_ID")
    protected Long id;

    /**
     * Only REFRESH cascades, so the product must already be persisted, and saving or removing a
     * report row leaves the product as it is.
     */
    @ManyToOne(targetEntity = ProductImpl.class, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    protected Product product;

    /**
     * Grouping of the entry, kept apart from name; nothing here ties the two together.
     */
    @Column(name = "TAXONOMY")
    protected String taxonomy;

    @Column(name = "NAME")
    @IndexField
    protected String name;

    @Text
    @Column(name = "VALUE")
    protected String value;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getTaxonomy() {
        return taxonomy;
    }

    @Override
    public void setTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
