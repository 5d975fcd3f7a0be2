/*
 * Contract for deleting a SKU's option-value cross-reference rows by SKU id.
 */
package org.dalnovan.core.catalog.dao;

public interface SkuOptionDao {

    void removeSkuProductOptionValueBySkuId(Long id);
}
