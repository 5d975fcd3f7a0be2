/*
 * Extends the inquiry contract with a product, a SKU id and a SKU option value, and adds
 * soft-delete support.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.template.SoftDelete;

import org.dalnovan.core.catalog.domain.Product;

public interface ProductInquiry extends Inquiry, SoftDelete {

    String ADMIN_CRITERIA = "PRODUCT_INQUIRY";

    Product getProduct();

    void setProduct(Product product);

    /**
     * Returns null when no product is set instead of failing.
     */
    default Long getProductId() {
        return getProduct() == null ? null : getProduct().getId();
    }

    Long getSkuId();

    void setSkuId(Long skuId);

    String getSkuOptionValue();

    void setSkuOptionValue(String skuOptionValue);

}
