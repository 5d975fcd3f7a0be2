package org.dalnovan.common.web;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.WebRequest;

/**
 * Keeps the customer of the current request as the request attribute "customer".
 */
public class BroadleafRequestCustomerResolverImpl {

    public static final String CUSTOMER_REQUEST_ATTRIBUTE_NAME = "customer";

    /**
     * Holds no state of its own, so one shared instance serves all threads.
     */
    private static final BroadleafRequestCustomerResolverImpl INSTANCE = new BroadleafRequestCustomerResolverImpl();

    public static BroadleafRequestCustomerResolverImpl getRequestCustomerResolver() {
        return INSTANCE;
    }

    public String getCustomerRequestAttributeName() {
        return CUSTOMER_REQUEST_ATTRIBUTE_NAME;
    }

    /**
     * The customer of the current request, or null outside a request or before it is known.
     */
    public Object getCustomer() {
        WebRequest request = getWebRequest();
        // Request scope, so the customer is gone when the request ends.
        return request == null ? null : request.getAttribute(CUSTOMER_REQUEST_ATTRIBUTE_NAME, RequestAttributes.SCOPE_REQUEST);
    }

    public void setCustomer(Object customer) {
        WebRequest request = getWebRequest();
        // Outside a request the customer is dropped.
        if (request != null) {
            request.setAttribute(CUSTOMER_REQUEST_ATTRIBUTE_NAME, customer, RequestAttributes.SCOPE_REQUEST);
        }
    }

    protected WebRequest getWebRequest() {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        return context == null ? null : context.getWebRequest();
    }
}
