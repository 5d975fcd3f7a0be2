/*
 * Maps one name/value attribute of a SKU to T_SKU_ATTRIBUTE, with read-write caching in the
 * product cache region. SkuImpl loads these into a map keyed by name, so the name column is what
 * identifies an attribute within its SKU.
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
 * Entity of a sku attribute (table T_SKU_ATTRIBUTE).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SKU_ATTRIBUTE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class SkuAttributeImpl implements SkuAttribute {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SkuAttributeId", columnName = "SKU_ATTR_ID")
    protected Long id;

    /**
     * Required, and used as the map key on the SKU side, so two attributes of one SKU with the
     * same name leave only one of them in that map.
     */
    @Column(name = "NAME", nullable = false)
    @IndexField
    protected String name;

    @Column(name = "VALUE")
    protected String value;

    /**
     * Every attribute belongs to exactly one SKU; this side owns the SKU_ID join column that
     * SkuImpl's mappedBy collection reads.
     */
    @ManyToOne(targetEntity = SkuImpl.class, optional = false)
    @JoinColumn(name = "SKU_ID")
    @IndexField
    protected Sku sku;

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
    public Sku getSku() {
        return sku;
    }

    @Override
    public void setSku(Sku sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        // Gives the bare value, so it is null when no value is set.
        return value;
    }
}
