/*
 * Hook interface for cart operation extensions, enabled by default.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.core.order.domain.Order;

public interface CartOperationExtensionHandler extends ExtensionHandler {

	/**
	 * Does nothing by default, so a handler that does not override it lets every add or update
	 * through.
	 */
	default void validateCartAddOrUpdate(Order cart, CartOperationForm itemRequest) throws CartOperationException {

	}

	@Override
	default boolean isEnabled() {
		return true;
	}
}
