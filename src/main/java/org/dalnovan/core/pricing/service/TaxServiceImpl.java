package org.dalnovan.core.pricing.service;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.exception.TaxException;
import org.dalnovan.core.pricing.service.tax.provider.TaxProvider;
import org.springframework.stereotype.Service;

/**
 * Passes the order to each tax provider of "blTaxProviders" in turn; with no provider the order
 * is returned as it is.
 */
@Service("blTaxService")
public class TaxServiceImpl implements TaxService {

    /**
     * The bean named "blTaxProviders" supplies this list. A null list is treated as empty.
     */
    @Resource(name = "blTaxProviders")
    protected List<TaxProvider> providers;

    @Override
    public Order commitTaxForOrder(Order order) throws TaxException {
        for (TaxProvider provider : CollectionUtils.emptyIfNull(providers)) {
            // Each provider receives the order returned by the previous one, so the list order
            // matters.
            order = provider.commitTaxForOrder(order);
        }
        return order;
    }

    @Override
    public void cancelTax(Order order) throws TaxException {
        for (TaxProvider provider : CollectionUtils.emptyIfNull(providers)) {
            // A TaxException from one provider stops the loop, and the providers after it are not
            // asked to cancel.
            provider.cancelTax(order);
        }
    }
}
