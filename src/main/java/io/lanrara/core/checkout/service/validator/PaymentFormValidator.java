/*
 * Checks that a payment form names a payment type and a gateway type and carries a non-zero
 * amount. The three checks are independent, so a form missing all of them collects three field
 * errors at once.
 */
package io.lanrara.core.checkout.service.validator;

import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.PaymentForm;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;

@Component("rcmPaymentFormValidator")
public class PaymentFormValidator extends AbstractCheckoutFormValidator {


    @Override
    protected void validate(Object object, Errors errors, Long orderId, String formPrefix) {
        PaymentForm paymentForm = (PaymentForm)object;
        if(paymentForm.getPaymentType() == null) {
            errors.rejectValue(formPrefix+"paymentType",CheckoutErrorType.PAYMENT_TYPE_REQUIRED.getMessageKey(),null, CheckoutErrorType.PAYMENT_TYPE_REQUIRED.getTranslatedType());
        }

        if(paymentForm.getPaymentGatewayType() == null){
            errors.rejectValue(formPrefix + "paymentGatewayType",CheckoutErrorType.PAYMENT_GATEWAY_TYPE_REQUIRED.getMessageKey(), null, CheckoutErrorType.PAYMENT_GATEWAY_TYPE_REQUIRED.getTranslatedType());
        }

        // The null test comes first, so isZero is only called on a present amount.
        if(paymentForm.getAmount() == null || paymentForm.getAmount().isZero()) {
            errors.rejectValue(formPrefix + "amount", CheckoutErrorType.PAYMENT_AMOUNT_REQUIRED.getMessageKey(), null, CheckoutErrorType.PAYMENT_AMOUNT_REQUIRED.getTranslatedType());
        }
    }

    @Override
    public boolean supports(Class<?> clazz) {
        // Uses exact class equality, so subclasses of PaymentForm are not reported as supported.
        return clazz.equals(PaymentForm.class);
    }
}
