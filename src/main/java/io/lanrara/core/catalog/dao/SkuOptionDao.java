/*
 * Declares one bulk operation that removes the SKU product option values for a given SKU id.
 */
package io.lanrara.core.catalog.dao;

public interface SkuOptionDao {

    void removeSkuProductOptionValueBySkuId(Long skuId);
}
