package org.dalnovan.core.pricing.service.tax.provider;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.exception.TaxException;

/**
 * A tax system that the tax of orders is committed to; the providers in use are the list bean
 * "blTaxProviders".
 */
public interface TaxProvider {

    /**
     * Commits the order's tax to this provider; callers carry on with the returned order.
     */
    Order commitTaxForOrder(Order order) throws TaxException;

    void cancelTax(Order order) throws TaxException;
}
