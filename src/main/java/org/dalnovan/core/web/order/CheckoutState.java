package org.dalnovan.core.web.order;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.web.order.security.CartStateRequestProcessor;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.WebRequest;

/**
 * Keeps the 'checkout' version of the cart in the current request
 * so it can be used throughout the checkout process.
 */
@Component
public class CheckoutState {

    /**
     * Returns null when there is no request context or no web request, so callers outside a web
     * request must handle a null checkout. The attribute is request-scoped, so nothing persists
     * across requests.
     */
    public static CheckoutOrder getCheckout() {
        if (BroadleafRequestContext.getBroadleafRequestContext() != null && BroadleafRequestContext.getBroadleafRequestContext().getWebRequest() != null) {
            WebRequest request = BroadleafRequestContext.getBroadleafRequestContext().getWebRequest();
            return (CheckoutOrder) request.getAttribute(CartStateRequestProcessor.getCheckoutRequestAttributeName(), WebRequest.SCOPE_REQUEST);
        } else {
            return null;
        }
    }

    /**
     * Replaces the active {@link CheckoutOrder} for this request.
     */
    public static void setCheckout(CheckoutOrder checkout) {
        // Unlike getCheckout, this assumes a request context and web request exist; called outside
        // a web request it throws a NullPointerException.
        WebRequest request = BroadleafRequestContext.getBroadleafRequestContext().getWebRequest();
        request.setAttribute(CartStateRequestProcessor.getCheckoutRequestAttributeName(), checkout, WebRequest.SCOPE_REQUEST);
    }
}
