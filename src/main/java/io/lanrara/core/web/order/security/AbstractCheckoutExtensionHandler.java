/*
 * Base for cart-state extension handlers that resolve a checkout order only on checkout pages.
 * lookupOrCreateCheckout first tests the request path with canHandle and delegates to the
 * subclass's lookupOrCreate only on a match. On any other path it answers NOT_HANDLED so the
 * extension manager moves on to other handlers. Subclasses share the injected order service, which
 * logCheckoutParameter also uses to store and save a named attribute on an order.
 */
package io.lanrara.core.web.order.security;

import io.lanrara.core.order.domain.PlacedOrder;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderAttribute;
import org.dalnovan.core.order.domain.OrderAttributeImpl;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.core.web.order.security.CartStateRequestProcessorExtensionHandler;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.web.context.request.WebRequest;

public abstract class AbstractCheckoutExtensionHandler implements CartStateRequestProcessorExtensionHandler {

    /**
     * Matched as a prefix of the context-relative URI, so "/checkout/confirm" is handled as well
     * as "/checkout".
     */
    protected static final String CHECKOUT_URL = "/checkout";

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ExtensionResultStatusType lookupOrCreateCheckout(WebRequest request, Customer customer, ExtensionResultHolder<PlacedOrder> resultHolder) {
        if (canHandle(request)) return lookupOrCreate(request, customer, resultHolder);
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected abstract ExtensionResultStatusType lookupOrCreate(WebRequest request, Customer customer, ExtensionResultHolder<PlacedOrder> resultHolder);


    /**
     * Reads the path from the thread's request context, not from the request argument; a missing
     * context or URI counts as not handled.
     */
    protected boolean canHandle(WebRequest request) {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        if (brc != null && brc.getRequestURIWithoutContext() != null) {
            return brc.getRequestURIWithoutContext().startsWith(CHECKOUT_URL);
        }
        return false;
    }

    /**
     * Builds a new attribute linked to the order and puts it in the order's attribute map under
     * the key, replacing any attribute already stored under that key. It then returns the result
     * of the service save, so callers should continue with the returned order.
     */
    protected Order logCheckoutParameter(Order checkout, String key, String value) throws PricingException {
        OrderAttribute attribute = new OrderAttributeImpl();
        attribute.setOrder(checkout);
        attribute.setName(key);
        attribute.setValue(value);
        checkout.getOrderAttributes().put(key, attribute);
        return orderService.save(checkout, false);

    }
}
