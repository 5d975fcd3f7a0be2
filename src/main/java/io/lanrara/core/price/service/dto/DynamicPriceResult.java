/*
 * Reports the dynamic pricing outcome for one product and dynamic price, with the Sku prices
 * attached afterwards through withPrices.
 */
package io.lanrara.core.price.service.dto;

import java.io.Serializable;

public class DynamicPriceResult implements Serializable {

    protected Long productId;
    protected Long dynamicPriceId;
    /**
     * Fixed at construction; no method changes it later.
     */
    protected boolean hasPrices;
    protected DynamicSkuPrices prices;

    public DynamicPriceResult(Long productId, Long dynamicPriceId, boolean hasPrices) {
        this.productId = productId;
        this.dynamicPriceId = dynamicPriceId;
        this.hasPrices = hasPrices;
    }

    /**
     * Sets prices only; the hasPrices flag keeps whatever value the constructor was given.
     */
    public DynamicPriceResult withPrices(DynamicSkuPrices prices) {
        this.prices = prices;
        return this;
    }

    public boolean hasPrices() {
        return this.hasPrices;
    }

    public Long getProductId() {
        return productId;
    }

    public Long getDynamicPriceId() {
        return dynamicPriceId;
    }

    public DynamicSkuPrices getPrices() {
        return prices;
    }
}
