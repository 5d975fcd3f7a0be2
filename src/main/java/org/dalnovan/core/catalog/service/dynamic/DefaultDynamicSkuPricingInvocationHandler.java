package org.dalnovan.core.catalog.service.dynamic;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * Proxy handler over a SKU that answers its prices without dynamic pricing: the retail and sale
 * price getters read the stored prices (as the SKU's own getters do) and getPrice gives the
 * default sale price; every other method goes to the SKU unchanged.
 */
public class DefaultDynamicSkuPricingInvocationHandler implements InvocationHandler {

    protected Sku delegate;

    public DefaultDynamicSkuPricingInvocationHandler(Sku sku) {
        this.delegate = sku;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        // Only the no-argument getPrice is answered here. Any overload taking arguments goes to
        // the SKU like every other method.
        if ((args == null || args.length == 0) && "getPrice".equals(name)) {
            return delegate.getDefaultPrice(true);
        }
        try {
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            // The reflective wrapper is unwrapped so callers of the proxy get the SKU's own
            // exception, as a direct call would throw it.
            throw e.getTargetException();
        }
    }
}
