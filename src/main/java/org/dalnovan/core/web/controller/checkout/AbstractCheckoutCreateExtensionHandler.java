/*
 * Builds or reuses a checkout order for the current customer, separate from the cart.
 * createCheckoutOrder first asks the order service for an existing checkout that matches the
 * customer, the creation type and the parameter string. Only when none exists does it create one
 * and fill it, in one of two ways: for CART_SELECTIVE it copies the cart items named in the
 * parameters, and otherwise it adds the given item requests. A new checkout that ends up with no
 * items is rejected. Every returned checkout, new or reused, is refreshed for the customer.
 */
package org.dalnovan.core.web.controller.checkout;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.CartOperationService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;
import org.dalnovan.core.order.service.exception.AddToCartException;
import io.lanrara.core.order.service.type.CheckoutCreateType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Autowired;

public class AbstractCheckoutCreateExtensionHandler implements BroadleafCheckoutControllerExtensionHandler {

    @Autowired
    protected OrderService orderService;

    @Autowired
    protected OrderItemService orderItemService;

    @Autowired
    protected CartOperationService cartOperationService;

    private static final String CHECKOUT_ORDER_ITEM_ID = "checkoutOrderItemId";

    /**
     * Separator between entries in the checkout parameter string; for example, "15-2,22-1" yields
     * the entries "15-2" and "22-1".
     */
    protected static final String SPLIT_CODE = ",";

    protected CheckoutOrder createCheckoutOrder(List<OrderItemRequestDTO> orderItemRequests, CheckoutCreateType checkoutCreateType, String checkoutParameters) throws AddToCartException, CartOperationException, PricingException {
        // When a match is found, all of the item building below is skipped and the reused checkout
        // goes straight to the refresh at the end.
        CheckoutOrder checkout = orderService.resolveExistCheckoutOrder(CustomerState.getCustomer(), checkoutCreateType, checkoutParameters);
        if (checkout == null) {
            checkout = orderService.createCheckoutOrderForCustomer(CustomerState.getCustomer());
            checkout.setStatus(OrderStatusType.CHECKOUT);
            // Type and parameters are stored on the new checkout; they are the same values passed
            // to resolveExistCheckoutOrder above.
            checkout.setCheckoutCreatedType(checkoutCreateType);
            checkout.setCheckoutParameters(checkoutParameters);
            orderService.save(checkout, false);
            if (checkoutCreateType.equals(CheckoutCreateType.CART_SELECTIVE)) {
                for (String checkoutParameter : StringUtils.split(checkoutParameters, SPLIT_CODE)) {
                    // each parameter starts with the order item id, followed by "-"
                    String orderItemId = StringUtils.split(checkoutParameter, "-")[0];
                    // With the entries "15-2,22-1", ids 15 and 22 are read in turn; a non-numeric
                    // id makes Long.valueOf throw NumberFormatException.
                    OrderItem orderItem = orderItemService.readOrderItemById(Long.valueOf(orderItemId));
                    // Items that are missing, or that belong to another customer's order, are
                    // skipped silently rather than failing the whole checkout.
                    if (!belongsToCurrentCustomer(orderItem)) {
                        continue;
                    }
                    CartOperationForm orderItemRequest = orderItemService.buildOrderItemRequestDTOFromOrderItem(orderItem);
                    // Clearing the id makes addCartItem create a new item on the checkout instead of
                    // touching the cart item.
                    orderItemRequest.setOrderItemId(null);
                    checkout = (CheckoutOrder) cartOperationService.addCartItem(checkout.getId(), orderItemRequest, false);
                    checkout = (CheckoutOrder) orderService.save(checkout, false);
                }
            } else {
                for (OrderItemRequestDTO orderItemRequest : orderItemRequests) {
                    // Null requests and requests without a quantity are ignored.
                    if (orderItemRequest != null && orderItemRequest.getQuantity() != null) {
                        checkout = (CheckoutOrder) orderService.addItem(checkout.getId(), orderItemRequest, false);
                        checkout = (CheckoutOrder) orderService.save(checkout, false);
                    }
                }
            }
            // Reached when every selected item was skipped or no request had a quantity; by this
            // point the new checkout has already been saved once.
            if (checkout.getOrderItems().isEmpty()) {
                throw new AddToCartException("No Cart Item available");
            }
            checkout = (CheckoutOrder) orderService.save(checkout, true);
        }
        checkout = orderService.refreshCheckoutOrder(checkout, CustomerState.getCustomer());
        return checkout;
    }

    /**
     * True only when the item, its order, that order's customer and the current customer are all
     * present, and the two customer ids are equal.
     */
    private boolean belongsToCurrentCustomer(OrderItem orderItem) {
        if (orderItem == null || orderItem.getOrder() == null || orderItem.getOrder().getCustomer() == null
                || CustomerState.getCustomer() == null) {
            return false;
        }
        return Objects.equals(CustomerState.getCustomer().getId(), orderItem.getOrder().getCustomer().getId());
    }

}
