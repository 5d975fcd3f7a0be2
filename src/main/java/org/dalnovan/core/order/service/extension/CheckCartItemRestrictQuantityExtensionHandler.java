/*
 * Caps the total item quantity a cart may hold, using a limit taken from configuration. For each
 * request it adds the requested quantity to the cart's current total, leaving out the current
 * quantity of the line being updated. It rejects the request when that sum exceeds the limit.
 */
package org.dalnovan.core.order.service.extension;

import io.lanrara.common.util.NumberUtil;

import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;
import org.dalnovan.core.order.service.exception.CartOperationException;
import org.dalnovan.core.order.service.type.CartOperationErrorType;
import org.springframework.beans.factory.annotation.Value;

@RegisterExtensionHandler(manager = "blCartOperationExtensionManager", priority = 100)
public class CheckCartItemRestrictQuantityExtensionHandler implements CartOperationExtensionHandler {

    /**
     * Defaults to 0, which keeps the check off because validation only runs for a positive limit.
     */
    @Value("${platform.config.core.restrict.cart.item.max.quantities:0}")
    protected Integer restrictQuantity;

    @Override
    public void validateCartAddOrUpdate(Order cart, OrderItemRequestDTO orderItemRequestDTO) throws CartOperationException {
        if (getRestrictQuantity() > 0) {
            // Checked only when a limit applies.
            if (orderItemRequestDTO.getQuantity() == null) {
                throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ITEM_QUANTITY);
            }
            int quantity = orderItemRequestDTO.getQuantity();
            int orderItemQuantities = this.getOrderItemQuantities(cart, orderItemRequestDTO);
            // With a limit of 10 and 7 units in the cart: updating a 3-unit line to 5 gives 4 + 5
            // = 9 and passes, while adding a new line of 5 gives 12 and is rejected.
            int sumQuantity = quantity + orderItemQuantities;
            if (sumQuantity > getRestrictQuantity()) {
                throw new CartOperationException(CartOperationErrorType.EXCEED_MAX_CART_ITEM_QUANTITIES);
            }
        }
    }

    protected int getOrderItemQuantities(Order cart, OrderItemRequestDTO orderItemRequestDTO) {
        int orderItemQuantities = cart.getOrderItemQuantities();
        // An update replaces an existing line's quantity, so that line's current quantity is
        // subtracted. If no line matches the id, nothing is subtracted.
        if (orderItemRequestDTO.getOrderItemId() != null) {
            int preAddedQuantity = 0;
            for (OrderItem orderItem : cart.getOrderItems()) {
                if (orderItem.getId().equals(orderItemRequestDTO.getOrderItemId())) {
                    preAddedQuantity = orderItem.getQuantity();
                    break;
                }
            }
            orderItemQuantities -= preAddedQuantity;
            return orderItemQuantities;
        } else {
            return orderItemQuantities;
        }
    }

    protected Integer getRestrictQuantity() {
        return NumberUtil.getInt(restrictQuantity, 0);
    }

}
