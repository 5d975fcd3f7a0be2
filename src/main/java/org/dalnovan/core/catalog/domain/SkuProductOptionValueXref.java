/*
 * Contract for a serializable, catalog-aware link between one Sku and one ProductOptionValue with
 * its own id, which MultiTenantCloneable also makes cloneable as a SkuProductOptionValueXref.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;

import java.io.Serializable;

import org.dalnovan.common.copy.MultiTenantCloneable;

/**
 * The Interface SkuProductOptionValueXref.
 */
public interface SkuProductOptionValueXref extends Serializable, MultiTenantCloneable<SkuProductOptionValueXref>,
        CatalogAware {

    public Long getId();

    public void setId(Long id);

    public Sku getSku();

    public void setSku(Sku sku);

    public ProductOptionValue getProductOptionValue();

    public void setProductOptionValue(ProductOptionValue productOptionValue);

}
