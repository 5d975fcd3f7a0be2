/*
 * Extension handler, registered at priority 200 with blOrderItemServiceExtensionManager, that
 * copies the cancellable and returnable flags from the item's sku restriction onto the order item.
 */
package org.dalnovan.core.order.service;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.service.call.AbstractOrderItemRequest;
import org.springframework.beans.factory.annotation.Autowired;

@RegisterExtensionHandler(manager = "blOrderItemServiceExtensionManager",priority=200)
public class SkuRestrictionOrderItemServiceExtensionHandler implements OrderItemServiceExtensionHandler{
    
    @Autowired
    protected CatalogService catalogService;

    @Override
    public ExtensionResultStatusType populateDiscreteOrderItem(DiscreteOrderItem item,AbstractOrderItemRequest itemRequest){
	// Expects both a sku and its restriction to be present, since neither is checked before the
	// flags are read.
	Sku sku = item.getSku();
	item.setCancellable(sku.getSkuRestriction().isCancellable());
	item.setReturnable(sku.getSkuRestriction().isReturnable());
	// Reports HANDLED on every call, because both flags are always copied.
	return ExtensionResultStatusType.HANDLED;
    }
}
