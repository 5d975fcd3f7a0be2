package org.dalnovan.profile.web.core;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Holds the customer of the current request, as a request attribute. Outside a request there is
 * no customer.
 */
@Component("blCustomerState")
public class CustomerState {

    /**
     * Name of the request attribute that holds the customer.
     */
    public static final String CUSTOMER_REQUEST_ATTRIBUTE = "customer";

    /**
     * The customer of the current request, or null.
     */
    public static Customer getCustomer() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes == null) {
            return null;
        }
        // A ClassCastException follows if anything other than a Customer is stored under this
        // name.
        return (Customer) attributes.getAttribute(CUSTOMER_REQUEST_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
    }

    /**
     * The customer of the given request, or null.
     */
    public static Customer getCustomer(HttpServletRequest request) {
        // With no request given, the thread-bound request is used.
        if (request == null) {
            return getCustomer();
        }
        // This is the same attribute that setCustomer writes through the request scope.
        return (Customer) request.getAttribute(CUSTOMER_REQUEST_ATTRIBUTE);
    }

    /**
     * Makes the customer the current request's customer; does nothing outside a request.
     */
    public static void setCustomer(Customer customer) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Outside a request the value is dropped, and getCustomer keeps returning null.
        if (attributes != null) {
            attributes.setAttribute(CUSTOMER_REQUEST_ATTRIBUTE, customer, RequestAttributes.SCOPE_REQUEST);
        }
    }
}
