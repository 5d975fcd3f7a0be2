/*
 * Runs after an order is submitted and removes the checked-out lines from the customer's cart. The
 * checkout's create type chooses the method. A selective checkout removes each listed order item
 * and, when one fails, truncates the whole cart. A full-cart checkout reads a cart id from the
 * parameter string and truncates that cart. A product-page checkout changes nothing. Cart changes
 * go through cartService, and the session cart in CartState is then reloaded or cleared.
 */
package io.lanrara.core.workflow.checkout.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CheckoutCreateType;
import io.lanrara.core.web.order.CheckoutState;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.core.web.order.CartState;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;

/**
 * Removes the checked out items from the current customer's cart after a checkout order was
 * submitted, depending on how the checkout was created, and resets the cart state.
 * 
 */
@RegisterExtensionHandler(manager = "rcmOrderSubmitExtensionManager", priority = Ordered.LOWEST_PRECEDENCE)
public class RemoveCartOrderSubmitExtensionHandler implements OrderSubmitExtensionHandler {
    
    private static final Logger log = LoggerFactory.getLogger(RemoveCartOrderSubmitExtensionHandler.class);
    
    @Resource(name="rcmCartService")
    protected CartService cartService;
    
    @Resource(name="blOrderService")
    protected OrderService orderService;
    
    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;
    
    @Override
    public ExtensionResultStatusType postSubmitProcess(ExtensionResultHolder<PlacedOrder> erh) {
        PlacedOrder o = erh.getResult();
        // Only CheckoutOrder results carry the create type and parameters needed here, so any
        // other PlacedOrder is passed over.
        if (!(o instanceof CheckoutOrder)) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        
        CheckoutOrder order = (CheckoutOrder) o;
        
        // An order that is not submitted, or that has no parameters, falls through to the else
        // branch, which clears the checkout instead.
        if (order.isSubmitted() && order.getCheckoutParameters() != null) {
            CheckoutCreateType checkoutCreateType = order.getCheckoutCreatedType();
            String checkoutParameter = order.getCheckoutParameters();
            
            try {
                if (CheckoutCreateType.CART_SELECTIVE.equals(checkoutCreateType)) {
                    /*
                     * Each checked out item is removed from the cart one by one.
                     * If removing an item fails while the OrderItem still exists, the whole cart is truncated instead.
                     */
                    boolean shouldCartRefresh = true;
                    // The parameter is a comma-separated list whose entries start with an order
                    // item id before the first dash. For "12-3,15-1" the ids are 12 and then 15. A
                    // non-numeric id throws NumberFormatException, which the outer catch handles,
                    // so the remaining items are not removed and no refresh happens.
                    for (String item : StringUtils.split(checkoutParameter, ",")) {
                        Long orderItemId = Long.valueOf(item.split("-")[0]);
                        try {
                            cartService.removeCartItemAndReturnItemName(CustomerState.getCustomer(), orderItemId);
                        } catch (CartOperationException e) {
                            // A failed removal is checked against the database. If the item still
                            // exists, the order that owns it is truncated and the loop stops, and
                            // truncateCart has already set the session cart to null, so no refresh
                            // is done.
                            OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
                            if (orderItem != null) {
                                Long cartId = orderItem.getOrder().getId();
                                truncateCart(CustomerState.getCustomer(), cartId);
                                log.info("Cart truncated due to - there is no OrderItem, id is " + orderItemId);
                                shouldCartRefresh = false;
                                break;
                            } else {
                                // If the item no longer exists, the failure is only logged and the
                                // loop goes on to the next id.
                                log.info("Failed to remove cart item - there is no OrderItem, id is " + orderItemId);
                            }
                        }
                    }
                    if (shouldCartRefresh) {
                        // Reloads the session cart so it no longer shows the removed items.
                        refreshCart();
                    }
                } else if (CheckoutCreateType.CART.equals(checkoutCreateType)) {
                    // If checkoutParameter starts with "CART-", it carries the cart id.
                    // So we can truncate cart according to checkoutParameter.
                    
                    if (StringUtils.startsWithIgnoreCase(checkoutParameter, "CART-")) {
                        // For "CART-42-x" the id is 42. Without a second dash, substringBetween
                        // returns null and Long.valueOf throws, which the catch below handles.
                        Long cartId = Long.valueOf(StringUtils.substringBetween(checkoutParameter, "CART-", "-"));
                        truncateCart(CustomerState.getCustomer(), cartId);
                    }
                } else if (CheckoutCreateType.PDP.equals(checkoutCreateType)) {
                    // There's nothing to do in PDP checkout.
                }
            } catch (Exception e) {
                // Every failure is printed and swallowed, so the handler still reports HANDLED
                // even when the cart was left unchanged.
                ExceptionUtil.printStackTrace(e);
            }
            
            return ExtensionResultStatusType.HANDLED;
        } else {
            CheckoutState.setCheckout(null);
            return ExtensionResultStatusType.NOT_HANDLED;
        }

    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
    
    private void refreshCart() {
        // With no cart id in CartState, the session cart is set to null rather than reloaded.
        Long cartId = CartState.getCartId();
        if (cartId != null) {
            Order cart = orderService.findOrderById(cartId, true);
            CartState.setCart(cart);
        } else {
            CartState.setCart(null);
        }
    }

    /**
     * When removing all items fails, the cart order is marked ARCHIVED and saved instead. A
     * PricingException from that save is only printed. In every case the session cart is set to
     * null afterwards.
     */
    private void truncateCart(Customer customer, Long cartId) {
        try {
            cartService.removeAllCartItems(customer, cartId);
        } catch (CartOperationException e) {
            try {
                Order cart = orderService.findOrderById(cartId);
                if (cart != null) {
                    cart.setStatus(OrderStatusType.ARCHIVED);
                    orderService.save(cart, false);
                }
            } catch (PricingException pricingException) {
                ExceptionUtil.printStackTrace(pricingException);
            }
            ExceptionUtil.printStackTrace(e);
        }
        CartState.setCart(null);
    }
    
}
