package org.dalnovan.common.web;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Sets up the {@link BroadleafRequestContext} of each request through the request processor bean
 * "blRequestProcessor", and clears it when the request is done. It runs after the security filters
 * and before the filters that read the request context (the dynamic price filter, order 500000).
 */
public class BroadleafRequestFilter extends OncePerRequestFilter implements Ordered {

    /** The place of this filter in the chain. */
    public static final int FILTER_ORDER = 50000;

    /**
     * The processor must bind the context before the chain runs, because filters and controllers
     * after this one read it.
     */
    @Resource(name = "blRequestProcessor")
    protected BroadleafWebRequestProcessor requestProcessor;

    @Override
    public int getOrder() {
        // Lower order runs earlier, so 50000 comes before the dynamic price filter's 500000.
        return FILTER_ORDER;
    }

    /**
     * OncePerRequestFilter keeps this from running again on a forward within the same request.
     */
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // One web request object goes to both calls, so postProcess sees the same request that
        // process set up.
        ServletWebRequest webRequest = new ServletWebRequest(request, response);
        try {
            requestProcessor.process(webRequest);
            filterChain.doFilter(request, response);
        } finally {
            // In finally, so the thread's context is cleared even when process or the chain
            // throws.
            requestProcessor.postProcess(webRequest);
        }
    }
}
