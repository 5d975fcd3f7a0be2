/*
 * Declares the lookup of dynamic price contexts available to a given customer, returned as a list.
 */
package org.dalnovan.core.promotion.service;

import java.util.List;

import org.dalnovan.core.promotion.domain.DynamicPriceContext;
import org.dalnovan.profile.core.domain.Customer;

public interface DynamicPriceContextService {

    public List<DynamicPriceContext> getAvailableDynamicPriceContext(Customer customer);

}
