package org.dalnovan.core.order.domain;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * An order item that is bought as a SKU, with the product and category it was chosen from.
 */
public interface SkuAccessor {

    Sku getSku();

    void setSku(Sku sku);

    /**
     * Product and category ids are read-only here, since this interface declares no setters for
     * them.
     */
    Long getProductId();

    Long getCategoryId();

    /**
     * The options chosen for the SKU, as the JSON text the catalog gives.
     */
    String getSkuOptionValue();

    void setSkuOptionValue(String skuOptionValue);
}
