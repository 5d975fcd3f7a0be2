/*
 * Extends Spring's Validator with a validation call that also receives the order id.
 */
package io.lanrara.core.checkout.service.validator;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public interface CheckoutFormValidator extends Validator {

    void validate(Object object, Errors errors, Long orderId);
}
