package org.dalnovan.profile.core.service;

import io.lanrara.profile.core.service.dto.CustomerDTO;
import io.lanrara.profile.core.service.extension.CustomerExtensionManager;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.WebRequest;

/**
 * Static helpers around the customer of the current request.
 */
public final class CustomerUtil {

    /**
     * No instances; every member is static.
     */
    private CustomerUtil() {
    }

    /**
     * The customer of the current request, or null outside a request.
     */
    public static Customer getCustomer() {
        return CustomerState.getCustomer();
    }

    /**
     * Whether the current request's customer is registered; false when there is none.
     */
    public static boolean isCustomerRegistered() {
        Customer customer = getCustomer();
        return customer != null && customer.isRegistered();
    }

    /**
     * A detached copy of the customer, or null for no customer.
     */
    public static CustomerDTO transform(Customer customer) {
        return customer == null ? null : customer.transform();
    }

    /**
     * Lets the customer handlers (rcmCustomerExtensionManager) resolve the customer's additional
     * attributes (ranks, segments, ...) that rules read, and returns the customer they hand back.
     */
    public static Customer setRuleParametersAndReturnCustomer(Customer customer) {
        if (customer == null) {
            return null;
        }
        // Looked up from the context on each call, since a static helper cannot have the bean
        // injected.
        CustomerExtensionManager extensionManager = ApplicationContextHolder.getBean("rcmCustomerExtensionManager", CustomerExtensionManager.class);
        ExtensionResultHolder<Customer> resultHolder = new ExtensionResultHolder<>();
        // The holder starts with the given customer, so handlers that change nothing hand it back
        // as it is.
        resultHolder.setResult(customer);
        // Outside a servlet request the handlers receive a null web request.
        extensionManager.getProxy().resolveAdditionalAttributes(getWebRequest(), resultHolder);
        // If a handler clears the result, the given customer is returned instead, so the caller
        // never loses it.
        return resultHolder.getResult() != null ? resultHolder.getResult() : customer;
    }

    protected static WebRequest getWebRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Any other kind of request attributes, or none at all, gives null.
        if (attributes instanceof ServletRequestAttributes) {
            ServletRequestAttributes servletAttributes = (ServletRequestAttributes) attributes;
            return new ServletWebRequest(servletAttributes.getRequest(), servletAttributes.getResponse());
        }
        return null;
    }
}
