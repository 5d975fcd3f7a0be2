/*
 * Type keys for how a product bundle is priced, each a code paired with a display name.
 */
package org.dalnovan.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How a bundle is priced.
 */
public class ProductBundlePricingModelType extends EnumType<ProductBundlePricingModelType> {

    /**
     * Bundle priced as the sum of its items.
     */
    public static final ProductBundlePricingModelType ITEM_SUM = new ProductBundlePricingModelType("ITEM_SUM", "Item Sum");
    /**
     * Bundle priced as one bundle-level price.
     */
    public static final ProductBundlePricingModelType BUNDLE = new ProductBundlePricingModelType("BUNDLE", "Bundle");


    /**
     * Public, so keys beyond these two can be defined.
     */
    public ProductBundlePricingModelType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
