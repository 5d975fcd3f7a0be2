/*
 * Maps one row linking a SKU to one product option value, both required, cached in the product
 * cache region with read-write concurrency. The copy method lets a multi-tenant copy run fill a
 * clone's two links once per copy context.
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

import org.dalnovan.common.copy.CreateResponse;
import org.dalnovan.common.copy.MultiTenantCopyContext;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity linking a SKU to a product option value that picks it (table T_SKU_OPTION_VALUE_XREF).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SKU_OPTION_VALUE_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class SkuProductOptionValueXrefImpl implements SkuProductOptionValueXref {

    private static final long serialVersionUID = 1L;

    /**
     * The key comes from the generator named here and is stored in the SKU_OPTION_VALUE_XREF_ID
     * column.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SkuProductOptionValueXrefId", columnName = "SKU_OPTION_VALUE_XREF_ID")
    protected Long id;

    /**
     * Required link (optional = false), resolved through SkuImpl and marked as an index field.
     */
    @ManyToOne(targetEntity = SkuImpl.class, optional = false)
    @JoinColumn(name = "SKU_ID")
    @IndexField
    protected Sku sku;

    /**
     * Required link to the option value, resolved through ProductOptionValueImpl.
     */
    @ManyToOne(targetEntity = ProductOptionValueImpl.class, optional = false)
    @JoinColumn(name = "PRODUCT_OPTION_VALUE_ID")
    protected ProductOptionValue productOptionValue;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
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
    public ProductOptionValue getProductOptionValue() {
        return productOptionValue;
    }

    @Override
    public void setProductOptionValue(ProductOptionValue productOptionValue) {
        this.productOptionValue = productOptionValue;
    }

    /**
     * The copy links the same SKU and option value.
     */
    @Override
    public <G extends SkuProductOptionValueXref> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException {
        // The context hands back either a new clone or the one it already made for this entity in
        // the same copy run.
        CreateResponse<G> createResponse = context.createOrRetrieveCopyInstance(this);
        // A clone that an earlier call already filled is returned untouched, so its links are set
        // only once per context.
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        SkuProductOptionValueXref cloned = createResponse.getClone();
        // The clone gets the source's SKU and option value objects as they are; neither passes
        // through the context to be copied.
        cloned.setSku(getSku());
        cloned.setProductOptionValue(getProductOptionValue());
        return createResponse;
    }
}
