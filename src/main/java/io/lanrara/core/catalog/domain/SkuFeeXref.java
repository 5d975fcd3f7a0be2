/*
 * Contract for a link from a Sku to one SkuFee, adding accessors for both ends to the contracts it
 * extends.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuFee;

public interface SkuFeeXref extends EssentialEntity, CatalogAware {
    Sku getSku();

    void setSku(Sku sku);

    SkuFee getSkuFee();

    void setSkuFee(SkuFee skuFee);
}
