/*
 * Contract for a link between one Sku and one FulfillmentOption, with accessors for both ends
 * alongside the contracts it extends.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.FulfillmentOption;

public interface SkuFulfillmentOptionExcludeXref extends EssentialEntity, CatalogAware {
    Sku getSku();

    void setSku(Sku sku);


    FulfillmentOption getFulfillmentOption();

    void setFulfillmentOption(FulfillmentOption fulfillmentOption);

}
