package org.dalnovan.core.web.catalog;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.core.catalog.service.dynamic.DynamicSkuPricingService;
import org.dalnovan.core.catalog.service.dynamic.SkuPricingConsiderationContext;
import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Request filter for dynamic SKU pricing: for each request it puts the pricing considerations and
 * the pricing service that the subclass gives into the {@link SkuPricingConsiderationContext} of
 * the thread, and clears both when the request is done. Subclasses give the filter's order.
 */
public abstract class AbstractDynamicSkuPricingFilter extends OncePerRequestFilter implements Ordered {

    /**
     * The service that works out the SKU prices for the request (the request may be null, outside
     * a request).
     */
    public abstract DynamicSkuPricingService getDynamicSkuPricingService(ServletRequest servletRequest);

    /**
     * What the pricing of the request considers (the request may be null, outside a request).
     */
    public abstract HashMap getPricingConsiderations(ServletRequest servletRequest);

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // Both are set before the chain runs, so pricing code further down the request can read
        // them from the thread's context.
        SkuPricingConsiderationContext.setSkuPricingConsiderationContext(getPricingConsiderations(request));
        SkuPricingConsiderationContext.setSkuPricingService(getDynamicSkuPricingService(request));
        try {
            filterChain.doFilter(request, response);
        } finally {
            // Cleared in finally, even when the chain throws, so a pooled thread does not carry
            // this request's pricing into the next request it serves.
            SkuPricingConsiderationContext.setSkuPricingConsiderationContext(null);
            SkuPricingConsiderationContext.setSkuPricingService(null);
        }
    }
}
