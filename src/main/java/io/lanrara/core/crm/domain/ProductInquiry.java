/*
 * Inquiry about a catalog product, recording the product plus a SKU id and the SKU's option text.
 */
package io.lanrara.core.crm.domain;

import io.lanrara.common.jpa.domain.template.SoftDelete;

import org.dalnovan.core.catalog.domain.Product;

public interface ProductInquiry extends Inquiry, SoftDelete {
    Product getProduct();

    void setProduct(Product product);

    /**
     * Returns null when no product is set, instead of failing.
     */
    default Long getProductId() {
        return getProduct() == null ? null : getProduct().getId();
    }

    Long getSkuId();

    void setSkuId(Long skuId);

    String getSkuOptionValue();

    void setSkuOptionValue(String skuOptionValue);
}
