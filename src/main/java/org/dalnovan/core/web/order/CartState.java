/*
 * Keeps the current cart as a request-scoped attribute of the context's web request, under the
 * name that CartStateRequestProcessor supplies. getCart and setCart read and write that attribute,
 * getCartId hides archived carts, and getCartDTO resolves the stored cart's id through
 * CartStateContext.
 */
package org.dalnovan.core.web.order;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.CartStateContext;
import io.lanrara.core.order.service.dto.cart.CartDTO;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.web.order.security.CartStateRequestProcessor;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.WebRequest;

@Component("blCartState")
public class CartState {

    public static Order getCart() {
            // Both the request context and its web request must exist, otherwise the result is
            // null rather than an exception.
            if (BroadleafRequestContext.getBroadleafRequestContext() != null &&
                            BroadleafRequestContext.getBroadleafRequestContext().getWebRequest() != null) {
                WebRequest request = BroadleafRequestContext.getBroadleafRequestContext().getWebRequest();
                return (Order) request.getAttribute(CartStateRequestProcessor.getCartRequestAttributeName(),
                        WebRequest.SCOPE_REQUEST);
            } else {
                return null;
            }
        }

        /**
         * Returns the id of the current cart, or null when there is no cart or it has been archived.
         */
        public static Long getCartId() {
            Order order = getCart();
            return order == null || EnumTypeUtil.equals(order.getStatus(), OrderStatusType.ARCHIVED) ? null : order.getId();
        }

        public static void setCart(Order cart) {
            WebRequest request = BroadleafRequestContext.getBroadleafRequestContext().getWebRequest();
            // Without a web request the cart is not stored, so a later getCart returns null.
            if (request != null) {
                request.setAttribute(CartStateRequestProcessor.getCartRequestAttributeName(), cart,
                        WebRequest.SCOPE_REQUEST);
            }
        }

    public static CartDTO getCartDTO() {
        Order cart = CartState.getCart();
        if (cart == null) {
            return null;
        }
        // Uses the raw id rather than getCartId, so an archived cart still gets a DTO.
        return CartStateContext.getCart(cart.getId());
    }


}
