/*
 * While a discrete order item is being populated, this handler copies the sku option value that
 * the catalog display service derives from the item's sku onto the item. When there is no value,
 * the item is left alone.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.catalog.service.CatalogDisplayService;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.service.call.AbstractOrderItemRequest;

@RegisterExtensionHandler(priority = 100,
                          manager = "rcmOrderItemServiceExtensionManager")
public class SkuOptionOrderItemServiceExtensionHandler implements OrderItemServiceExtensionHandler {

    @Resource(name = "rcmCatalogDisplayService")
    protected CatalogDisplayService catalogDisplayService;

    @Override
    public ExtensionResultStatusType populateDiscreteOrderItem(DiscreteOrderItem item, AbstractOrderItemRequest itemRequest) {
        Sku sku = item.getSku();
        String skuOptionValue = catalogDisplayService.getSkuOptionValue(sku);
        // A null or empty value leaves any option value already on the item unchanged and returns
        // NOT_HANDLED, so only a real value is recorded as handled.
        if (StringUtils.isNotEmpty(skuOptionValue)) {
            item.setSkuOptionValue(skuOptionValue);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
