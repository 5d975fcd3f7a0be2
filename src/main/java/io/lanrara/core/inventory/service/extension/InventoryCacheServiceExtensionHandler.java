/*
 * Extension contract for inventory caching: reading inventory per product into a result holder, a
 * hook after that read, evicting cached entries by product id, and refreshing cache for SKUs under
 * an operation type. Every method reports its outcome as an ExtensionResultStatusType.
 */
package io.lanrara.core.inventory.service.extension;

import io.lanrara.core.inventory.domain.dto.ProductInventoryDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.type.OperationType;

import java.util.Map;
import java.util.Set;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;

public interface InventoryCacheServiceExtensionHandler extends ExtensionHandler {

    /**
     * The inventory read goes into the holder because the return value is taken by the status.
     */
    ExtensionResultStatusType inquiryInventoryByProduct(ExtensionResultHolder<ProductInventoryDTO> erh);

    ExtensionResultStatusType postInquiryInventoryByProduct(ExtensionResultHolder<ProductInventoryDTO> erh);

    ExtensionResultStatusType evictProductInventoryCache(Set<Long> productIds);

    ExtensionResultStatusType refreshInventoryCache(OperationType operationType, Map<Sku, RequestInventoryDTO> inventories);

}
