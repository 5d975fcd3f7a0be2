/*
 * Mutable holder that ties one DynamicPriceDTO to a product id and the DynamicPriceResult produced
 * for them; every field can be replaced through its setter after construction, and nothing checks
 * that the result's product id matches productId.
 */
package io.lanrara.core.price.service.dto;

import java.io.Serializable;

public class DynamicPriceContext implements Serializable {

    protected DynamicPriceDTO dynamicPrice;
    protected Long productId;
    protected DynamicPriceResult result;

    public DynamicPriceContext(DynamicPriceDTO dynamicPrice, Long productId, DynamicPriceResult result) {
        this.dynamicPrice = dynamicPrice;
        this.productId = productId;
        this.result = result;
    }

    public DynamicPriceDTO getDynamicPrice() {
        return dynamicPrice;
    }

    public Long getProductId() {
        return productId;
    }

    public DynamicPriceResult getResult() {
        return result;
    }

    public void setDynamicPrice(final DynamicPriceDTO dynamicPrice) {
        this.dynamicPrice = dynamicPrice;
    }

    public void setProductId(final Long productId) {
        this.productId = productId;
    }

    public void setResult(final DynamicPriceResult result) {
        this.result = result;
    }
}
