/*
 * Stops single-item cart operations from touching a child item of a bundle. Registered on the cart
 * service manager at the highest precedence, it looks up the item named in the form. It throws a
 * CartOperationException when that item is missing or is a bundle child.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.order.service.type.CartProcessType;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.springframework.core.Ordered;

@RegisterExtensionHandler(manager = "rcmCartServiceExtensionManager", priority = Ordered.HIGHEST_PRECEDENCE)
public class BundleCartItemCartServiceExtensionHandler extends AbstractCartServiceExtensionHandler {


	@Override
	public ExtensionResultStatusType validateCartProcess(CartProcessType cartProcessType, Order cart, CartOperationForm cartOperation) throws CartOperationException {
		// Operations on the whole cart, or forms with no item id, are left to other handlers as
		// NOT_HANDLED.
		if (!cartProcessType.isEntireCartOperation() && cartOperation.getOrderItemId() != null) {
			OrderItem orderItem = orderItemService.readOrderItemById(cartOperation.getOrderItemId());
			if (orderItem == null) throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);

			if (orderItem.isBundleChildOrderItem()) {
				throw new CartOperationException(CartOperationErrorType.BUNDLE_ITEM_CANNOT_OPERATE_INDIVIDUALLY);
			}
			// Any existing item that is not a bundle child passes and is reported HANDLED.
			return ExtensionResultStatusType.HANDLED;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}

}
