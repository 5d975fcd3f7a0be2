/*
 * Keeps the current checkout order as a request-scoped attribute of the web request held by the
 * request context, under the attribute name that CartStateRequestProcessor supplies.
 */
package io.lanrara.core.web.order;

import io.lanrara.core.order.domain.PlacedOrder;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.web.order.security.CartStateRequestProcessor;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.WebRequest;

@Component
public class CheckoutState {

    public static PlacedOrder getCheckout() {
        // A missing request context or web request yields null here instead of failing.
        if (BroadleafRequestContext.getBroadleafRequestContext() == null
                || BroadleafRequestContext.getBroadleafRequestContext().getWebRequest() == null) return null;
        WebRequest request = BroadleafRequestContext.getBroadleafRequestContext().getWebRequest();
        return (PlacedOrder) request.getAttribute(CartStateRequestProcessor.getCheckoutRequestAttributeName(), WebRequest.SCOPE_REQUEST);
    }

    public static void setCheckout(PlacedOrder checkout) {
        // Unlike getCheckout, there is no null guard here, so calling this with no active request
        // context or web request throws.
        WebRequest request = BroadleafRequestContext.getBroadleafRequestContext().getWebRequest();
        request.setAttribute(CartStateRequestProcessor.getCheckoutRequestAttributeName(), checkout, WebRequest.SCOPE_REQUEST);
    }
}
