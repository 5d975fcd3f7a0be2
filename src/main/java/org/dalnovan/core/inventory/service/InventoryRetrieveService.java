/*
 * Declares a per-product inventory lookup that may be answered from cache.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.core.inventory.domain.dto.ProductInventoryDTO;

public interface InventoryRetrieveService {

    ProductInventoryDTO retrieveInventoryByProduct(Long productId, boolean cached);
}
