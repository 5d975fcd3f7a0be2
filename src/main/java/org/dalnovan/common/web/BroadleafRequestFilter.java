package org.dalnovan.common.web;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Sets up the {@link BroadleafRequestContext} of each request through the request processor bean
 * "blRequestProcessor", and clears it when the request is done.
 */
public class BroadleafRequestFilter extends OncePerRequestFilter {

    @Resource(name = "blRequestProcessor")
    protected BroadleafWebRequestProcessor requestProcessor;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        ServletWebRequest webRequest = new ServletWebRequest(request, response);
        try {
            requestProcessor.process(webRequest);
            filterChain.doFilter(request, response);
        } finally {
            requestProcessor.postProcess(webRequest);
        }
    }
}
