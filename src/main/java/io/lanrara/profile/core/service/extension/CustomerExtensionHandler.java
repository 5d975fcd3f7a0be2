package io.lanrara.profile.core.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.web.context.request.WebRequest;

/**
 * Extension points around a customer: filling in the additional attributes that rules read
 * (ranks, segments, ...) and the steps after a registration. Every method defaults to NOT_HANDLED,
 * so a handler overrides only the points it cares about.
 */
public interface CustomerExtensionHandler extends ExtensionHandler {

    /**
     * Every handler is enabled unless it overrides this.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * Resolves the customer's additional attributes; handlers read the customer from erh and may
     * put back a changed one.
     */
    default ExtensionResultStatusType resolveAdditionalAttributes(WebRequest request, ExtensionResultHolder<Customer> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Runs after a customer has registered.
     */
    default ExtensionResultStatusType postEnhancedCustomerRegisterProcess(ExtensionResultHolder<Customer> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
