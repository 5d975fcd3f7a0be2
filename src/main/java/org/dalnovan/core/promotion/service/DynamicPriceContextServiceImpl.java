/*
 * Spring-managed bean that implements the customer-based dynamic price context lookup declared by
 * its interface.
 */
package org.dalnovan.core.promotion.service;

import java.util.List;

import org.dalnovan.core.promotion.domain.DynamicPriceContext;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DynamicPriceContextServiceImpl implements DynamicPriceContextService {

    /**
     * Field injection, so this reference is only set when the bean is created by the Spring
     * container rather than with new.
     */
    @Autowired
    protected DynamicPriceService dynamicPriceService;

    @Override
    public List<DynamicPriceContext> getAvailableDynamicPriceContext(Customer customer) {
        return null;
    }

}
