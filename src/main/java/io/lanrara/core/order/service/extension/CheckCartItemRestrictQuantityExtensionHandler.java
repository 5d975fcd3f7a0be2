/*
 * Guards cart add and update requests against a configured cap on the total item quantity in a
 * cart, and throws CartOperationException when a request would push the total over it.
 * validateCartAddOrUpdate adds the requested quantity to the cart total from
 * getOrderItemQuantities and compares the sum with getRestrictQuantity. A cap of zero or less
 * turns the whole check off.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.springframework.beans.factory.annotation.Value;

@RegisterExtensionHandler(manager = "rcmCartOperationExtensionManager", priority = 100)
public class CheckCartItemRestrictQuantityExtensionHandler implements CartOperationExtensionHandler {
    /**
     * Defaults to 0 when the property is absent, which leaves the check disabled.
     */
    @Value("${platform.config.core.restrict.cart.item.max.quantities:0}")
    protected Integer restrictQuantity;

    @Override
    public void validateCartAddOrUpdate(Order cart, CartOperationForm cartOperationForm) throws CartOperationException {
        if (getRestrictQuantity() > 0) {
            // A quantity is only required while a cap is active.
            if (cartOperationForm.getQuantity() == null) {
                throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ITEM_QUANTITY);
            }
            int quantity = cartOperationForm.getQuantity();
            int orderItemQuantities = getOrderItemQuantities(cart, cartOperationForm);
            int sumQuantity = quantity + orderItemQuantities;
            // Example with a cap of 10 and a cart total of 8: adding a new line of 3 gives 11 and
            // throws, while changing an existing line from 3 to 4 gives 5 + 4 = 9 and passes.
            if (sumQuantity > getRestrictQuantity()) {
                throw new CartOperationException(CartOperationErrorType.EXCEED_MAX_CART_ITEM_QUANTITIES);
            }
        }
    }

    /**
     * When the form names an existing order item, that item's current quantity is taken out of the
     * cart total, so an update counts only its new quantity. If no item matches the id, nothing is
     * subtracted.
     */
    protected int getOrderItemQuantities(Order cart, CartOperationForm cartOperationForm) {
        int orderItemQuantities = cart.getOrderItemQuantities();
        if (cartOperationForm.getOrderItemId() != null) {
            int preAddedQuantity = 0;

            for (OrderItem orderItem : cart.getOrderItems()) {
                if (orderItem.getId().equals(cartOperationForm.getOrderItemId())) {
                    preAddedQuantity = orderItem.getQuantity();
                    break;
                }
            }

            orderItemQuantities -= preAddedQuantity;
            return orderItemQuantities;
        }
        return orderItemQuantities;
    }

    protected Integer getRestrictQuantity() {
        return NumberUtil.getInteger(restrictQuantity, 0);
    }
}
