/*
 * Contract for cart service extensions, in which each hook reports HANDLED or NOT_HANDLED and may
 * throw CartOperationException to reject the operation. Handlers are enabled by default.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartProcessType;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;

public interface CartServiceExtensionHandler extends ExtensionHandler {

	ExtensionResultStatusType moveOrderItem(Long newCartId, MoveCartItemForm moveCartItemForm) throws CartOperationException;

	/**
	 * Receives the process type so a handler can tell whole-cart operations from single-item ones,
	 * as the bundle handler does.
	 */
	ExtensionResultStatusType validateCartProcess(CartProcessType cartProcessType, Order cart, CartOperationForm cartOperation) throws CartOperationException;

	@Override
	default boolean isEnabled() {
		return true;
	}

}
