/*
 * Persists a product option in T_PRODUCT_OPTION together with its allowed values, which are saved,
 * ordered and orphan-deleted with it. The option kind is stored as a string code and converted to
 * and from ProductOptionType in the getter and setter, so callers only ever see the enum.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.core.catalog.service.type.ProductOptionType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of a product option (table T_PRODUCT_OPTION).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_OPTION")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class ProductOptionImpl implements ProductOption {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductOptionId", columnName = "PRODUCT_OPTION_ID")
    protected Long id;

    @Column(name = "ATTRIBUTE_NAME")
    protected String attributeName;

    @Column(name = "OPTION_LABEL")
    protected String label;

    /**
     * Holds the code from ProductOptionType.getType, not the enum itself; getType maps it back
     * through EnumTypeUtil.
     */
    @Column(name = "OPTION_TYPE")
    protected String type;

    /**
     * May be null, since this class sets no default.
     */
    @Column(name = "REQUIRED")
    protected Boolean required;

    /**
     * Ordered by each value's display order and cached in the product region, so reading the
     * values of a cached option need not hit the database.
     */
    @OneToMany(mappedBy = "productOption", targetEntity = ProductOptionValueImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("displayOrder")
    @BatchSize(size = 50)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
    protected List<ProductOptionValue> allowedValues = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getAttributeName() {
        return attributeName;
    }

    @Override
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public ProductOptionType getType() {
        // Converts the stored code on each call; the enum is never kept in a field.
        return EnumTypeUtil.getEnumType(ProductOptionType.class, type);
    }

    @Override
    public void setType(ProductOptionType type) {
        // Null clears the column, which the interface treats as an option chosen from its allowed
        // values.
        this.type = type == null ? null : type.getType();
    }

    @Override
    public Boolean getRequired() {
        return required;
    }

    @Override
    public void setRequired(Boolean required) {
        this.required = required;
    }

    @Override
    public List<ProductOptionValue> getAllowedValues() {
        return allowedValues;
    }

    @Override
    public void setAllowedValues(List<ProductOptionValue> allowedValues) {
        this.allowedValues = allowedValues;
    }
}
