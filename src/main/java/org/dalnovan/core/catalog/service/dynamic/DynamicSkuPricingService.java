package org.dalnovan.core.catalog.service.dynamic;

import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.util.HashMap;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.ProductOptionValueImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuBundleItem;

/**
 * Works out a SKU's prices at the time they are read, from the pricing considerations of the
 * current context (customer, available dynamic prices, ...).
 */
public interface DynamicSkuPricingService {

    /**
     * The considerations are the same raw HashMap type that SkuPricingConsiderationContext keeps
     * per thread.
     */
    DynamicSkuPrices getSkuPrices(Sku sku, HashMap skuPricingConsiderations);

    DynamicSkuPrices getSkuBundleItemPrice(SkuBundleItem skuBundleItem, HashMap skuPricingConsiderations);

    /**
     * Prices an option value's price adjustment rather than a SKU's own price.
     */
    DynamicSkuPrices getPriceAdjustment(ProductOptionValueImpl productOptionValueImpl, Money priceAdjustment, HashMap skuPricingConsiderationContext);
}
