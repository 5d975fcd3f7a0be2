/*
 * Manages carts that are stored as orders found by name for a customer, separate from the session
 * cart. addNamedCartItem finds or creates the named order, skips the add when checkItemDuplicated
 * finds the same product or SKU, and returns the cart read again by name. removeNamedCart removes
 * one item or all items from an existing named order. Both methods catch CartOperationException
 * and return the named cart DTO from getCurrentNamedCart with the error attached, and also set the
 * error and header on the result.
 */
package io.lanrara.core.web.controller.order;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.CartOperationResult;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartMessageType;
import io.lanrara.core.order.service.type.CartOperationErrorType;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;

public class AbstractNamedCartController extends BroadleafAbstractController {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "rcmCartService")
    protected CartService cartService;

    /**
     * The named order is created if missing, so even a failed add can leave an empty named cart
     * behind. A duplicate is skipped silently, and the success result has no header message.
     */
    public CartOperationResult addNamedCartItem(Customer customer, String orderName, CartOperationForm cartOperation) {
        Order namedCart = orderService.findNamedOrderForCustomer(orderName, customer);
        if (namedCart == null) {
            namedCart = orderService.createNamedOrderForCustomer(orderName, customer);
        }
        CartOperationResult result;
        try {
            // Runs against the order as loaded before the add, so the items already present decide
            // whether anything is added.
            boolean duplicate = checkItemDuplicated(namedCart,cartOperation);
            if (!duplicate) {
                cartService.addCart(customer, cartOperation.withOrderId(namedCart.getId()));
            }
            CartDTO dto = getCurrentNamedCart(orderName, customer, null);
            result = new CartOperationResult(dto);
        } catch (CartOperationException e) {
            ErrorDTO error = new ErrorDTO(e);
            CartDTO dto = getCurrentNamedCart(orderName, customer, e.getError());
            result = new CartOperationResult(dto).withError(error).withHeaderMessage(e.getMessage());
        }
        return result;
    }

    /**
     * For each item, the product ids must match first. If the product can be sold without options,
     * or the item has no valid SKU, the product match alone counts. Otherwise the SKU ids must
     * match too. Example: with product 10 and SKU 101 in the cart, a request for product 10 with
     * SKU 102 is not a duplicate, unless product 10 can be sold without options. A null item list
     * counts as empty.
     */
    protected boolean checkItemDuplicated(Order namedCart, CartOperationForm cartOperation) {
        for(OrderItem orderItem: CollectionUtils.emptyIfNull(namedCart.getOrderItems())) {
            Product product = orderItemService.getValidProductFromOrderItem(orderItem);
            Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);
            if (product != null && product.getId().equals(cartOperation.getProductId())) {
                if (product.getCanSellWithoutOptions() || sku == null) {
                    return true;
                } else if (sku.getId().equals(cartOperation.getSkuId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A missing order item id forces remove all. The named order is looked up with the customer
     * parameter, while the service calls below take the customer from CustomerState.
     */
    public CartOperationResult removeNamedCart(Customer customer, String orderName, CartOperationForm cartOperation) {
        Long orderItemId = cartOperation.getOrderItemId();
        Boolean removeAll = cartOperation.getRemoveAll();
        if (orderItemId == null) {
            removeAll = true;
        }
        CartOperationResult result;
        try {
            // A null customer is rejected before the lookup, because named orders are found per
            // customer.
            if (customer == null) {
                throw new CartOperationException(CartOperationErrorType.NO_CUSTOMER);
            }
            Order namedCart = orderService.findNamedOrderForCustomer(orderName, customer);
            if (namedCart == null) {
                throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
            }
            String itemName = null;
            if (Boolean.TRUE.equals(removeAll)) {
                cartService.removeAllCartItems(CustomerState.getCustomer(), namedCart.getId());
            } else {
                if (orderItemId == null) {
                    throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ITEM_QUANTITY);
                }
                itemName = cartService.removeCartItemAndReturnItemName(CustomerState.getCustomer(), orderItemId);
            }
            // The cart is loaded after the removal, so the returned DTO shows the remaining items,
            // plus the removed name.
            CartDTO returnCart = getCurrentNamedCart(orderName, customer, null);
            // Only a single item removal returns a name; remove all leaves the attribute unset.
            if(StringUtils.isNotBlank(itemName)) {
                returnCart.addAttribute("removedItemName", itemName);
            }
            result =  new CartOperationResult(returnCart).withHeaderMessage(CartMessageType.REMOVE_CART_SUCCESSFUL.getTranslatedType());
        } catch (CartOperationException e) {
            CartDTO cart = getCurrentNamedCart(orderName, customer, e.getError());
            // On error the failure is carried by the error and header of the result, and the error
            // placed in the cart DTO.
            result = new CartOperationResult(cart).withError(new ErrorDTO(e)).withHeaderMessage(e.getMessage());
        }
        return result;
    }

    /**
     * The named order is looked up again on every call, so the DTO reflects changes made earlier
     * in the same request.
     */
    protected CartDTO getCurrentNamedCart(String orderName, Customer customer, ErrorDTO error) {
        Order namedCart = orderService.findNamedOrderForCustomer(orderName, customer);
        CartDTO result;
        if (namedCart != null) {
            result = cartService.getNamedCartDTO(namedCart).withError(error);
        } else {
            // With no named cart, the error is carried by an empty DTO; when the cart exists, the
            // error passed in is attached to its DTO.
            result = new CartDTO(null, null).withError(error);
        }
        return result;
    }
}
