/*
 * Cache hooks for cart DTOs keyed by order id, where a lookup hands its cart back through the
 * result holder. Unlike the other handler interfaces here, it gives no isEnabled default.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.core.order.service.dto.cart.CartDTO;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface CartStateContextExtensionHandler extends ExtensionHandler {

	ExtensionResultStatusType getCartFromCache(Long orderId, ExtensionResultHolder<CartDTO> erh);

	ExtensionResultStatusType evictCartFromCache(Long orderId);

	ExtensionResultStatusType putCartToCache(CartDTO cartDTO);

}
