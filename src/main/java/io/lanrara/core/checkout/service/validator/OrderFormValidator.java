/*
 * Requires a non-blank email address and phone number on an order form, reporting each missing one
 * as a field error under the form prefix.
 */
package io.lanrara.core.checkout.service.validator;

import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.OrderForm;

import javax.annotation.Resource;

import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;

@Component("rcmOrderFormValidator")
public class OrderFormValidator extends AbstractCheckoutFormValidator {

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Override
    public boolean supports(Class<?> clazz) {
        return clazz.equals(OrderForm.class);
    }

    @Override
    public void validate(Object object, Errors errors, Long orderId, String formPrefix) {
        OrderForm orderForm = (OrderForm) object;

        // rejectIfEmptyOrWhitespace reads the value through Errors by field path and rejects null,
        // empty or whitespace-only text; the message key is the error code and the translated type
        // is the default message.
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, formPrefix+"emailAddress", CheckoutErrorType.EMAIL_ADDRESS_REQUIRED.getMessageKey(), null, CheckoutErrorType.EMAIL_ADDRESS_REQUIRED.getTranslatedType());
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, formPrefix+"phoneNumber", CheckoutErrorType.PHONE_NUMBER_REQUIRED.getMessageKey(), null, CheckoutErrorType.PHONE_NUMBER_REQUIRED.getTranslatedType());
    }
}
