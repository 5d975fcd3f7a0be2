/*
 * While a discrete order item is being populated, this handler copies the cancellable and
 * returnable flags from its sku's restriction onto the item. It runs under the same manager as the
 * sku option handler, with priority 200.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.service.call.AbstractOrderItemRequest;

@RegisterExtensionHandler(priority = 200,
                          manager = "rcmOrderItemServiceExtensionManager")
public class SkuRestrictionOrderItemServiceExtensionHandler implements OrderItemServiceExtensionHandler {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public ExtensionResultStatusType populateDiscreteOrderItem(DiscreteOrderItem item, AbstractOrderItemRequest itemRequest) {
        Sku sku = item.getSku();
        // Needs a sku that has a restriction, because both are dereferenced with no null check.
        // The item's flags are overwritten every time.
        item.setCancellable(sku.getSkuRestriction().isCancellable());
        item.setReturnable(sku.getSkuRestriction().isReturnable());
        // HANDLED is returned for every item, since both flags are always set.
        return ExtensionResultStatusType.HANDLED;
    }
}
