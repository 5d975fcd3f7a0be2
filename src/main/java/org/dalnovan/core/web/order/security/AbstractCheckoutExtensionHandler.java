/*
 * Base class for handlers that resolve the checkout order for a request. lookupOrCreateCheckout
 * first calls canHandle, which accepts only request paths starting with "/checkout". Only then
 * does it hand off to the subclass's lookupOrCreate; otherwise it reports NOT_HANDLED so other
 * handlers can try. logCheckoutParameter is a shared helper that records a key/value pair on an
 * order and persists it through the injected OrderService.
 */
package org.dalnovan.core.web.order.security;

import io.lanrara.core.order.domain.PlacedOrder;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderAttribute;
import org.dalnovan.core.order.domain.OrderAttributeImpl;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.WebRequest;

/* -----------------------------------------------------------------------------------------------------
Abstract process Handler
*/
public abstract class AbstractCheckoutExtensionHandler implements CartStateRequestProcessorExtensionHandler {

    protected static final String CHECKOUT_URL = "/checkout";

    @Autowired
    protected OrderService orderService;

    @Override
    public ExtensionResultStatusType lookupOrCreateCheckout(WebRequest request, Customer customer,
                                                            ExtensionResultHolder<PlacedOrder> resultHolder) {
        // A false result here means the subclass is never consulted, so lookupOrCreate
        // implementations can assume the path is under "/checkout".
        if (canHandle(request)) {

            return lookupOrCreate(request, customer, resultHolder);

        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected abstract ExtensionResultStatusType lookupOrCreate(WebRequest request, Customer customer,
                                                                ExtensionResultHolder<PlacedOrder> resultHolder);

    /**
     * This handler can handle all requests under the "/checkout" path
     *
     * @param request
     * @return true if the request current URI starts with "/checkout"
     */
    protected boolean canHandle(WebRequest request) {
        // The request argument is not used; the path comes from the thread's request context, so
        // with no context the answer is false.
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        if (brc != null && brc.getRequestURIWithoutContext() != null) {
            // This is a plain prefix match: "/checkout/payment" and "/checkout" pass, "/cart" does
            // not, and "/checkouts" would also pass.
            return brc.getRequestURIWithoutContext().startsWith(CHECKOUT_URL);
        }
        return false;
    }

    protected Order logCheckoutParameter(Order checkout, String key, String value) throws PricingException {
        OrderAttribute attribute = new OrderAttributeImpl();
        attribute.setOrder(checkout);
        attribute.setName(key);
        attribute.setValue(value);
        // Putting under the same key replaces any attribute already stored under that key rather
        // than adding a second one.
        checkout.getOrderAttributes().put(key, attribute);
        // The order returned by save is passed back, so callers should continue with that result.
        return orderService.save(checkout, false);
    }
}
