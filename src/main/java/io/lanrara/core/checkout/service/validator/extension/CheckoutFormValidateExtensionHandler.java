/*
 * Declares the checkout form validation extension point: validate gets the form object, a Spring
 * Errors sink, an order id and a page name, and returns an extension result status.
 */
package io.lanrara.core.checkout.service.validator.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.springframework.validation.Errors;

public interface CheckoutFormValidateExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType validate(Object form, Errors errors, Long orderId, String pageName);
}
