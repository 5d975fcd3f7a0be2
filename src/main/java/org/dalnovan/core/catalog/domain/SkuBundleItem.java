package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * One SKU of a product bundle with the price it is sold at inside the bundle.
 */
public interface SkuBundleItem extends Serializable {

    Long getId();

    /**
     * The SKU sold in the bundle; its sale price is the fallback price.
     */
    Sku getSku();

    /**
     * The price of the SKU inside the bundle.
     */
    Money getSalePrice();
}
