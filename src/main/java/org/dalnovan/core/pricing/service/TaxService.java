package org.dalnovan.core.pricing.service;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.exception.TaxException;

/**
 * Commits the tax of a submitted order with the configured tax providers, and cancels it when
 * the checkout is rolled back.
 */
public interface TaxService {

    /**
     * Callers should use the returned order, because each provider may return a different
     * instance.
     */
    Order commitTaxForOrder(Order order) throws TaxException;

    /**
     * This undoes what commitTaxForOrder committed for the same order.
     */
    void cancelTax(Order order) throws TaxException;
}
