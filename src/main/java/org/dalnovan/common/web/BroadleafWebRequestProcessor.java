package org.dalnovan.common.web;

import org.springframework.web.context.request.WebRequest;

/**
 * Sets up what a request needs before it is handled, and clears it afterwards.
 */
public interface BroadleafWebRequestProcessor {

    /**
     * Runs before the request is handled; postProcess clears what it sets up.
     */
    void process(WebRequest request);

    void postProcess(WebRequest request);
}
