/*
 * Requires the checkout and privacy agreements on a submit form. isAlreadyApplied looks for an
 * existing matching credit payment on a checkout order.
 */
package io.lanrara.core.checkout.service.validator;

import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.SubmitForm;
import io.lanrara.core.order.domain.CheckoutOrder;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;

@Component("rcmSubmitFormValidator")
public class SubmitFormValidator extends AbstractCheckoutFormValidator {

    @Override
    public boolean supports(Class<?> clazz) {
        return clazz.equals(SubmitForm.class);
    }

    @Override
    public void validate(Object object, Errors errors, Long orderId, String formPrefix) {

        SubmitForm infoForm = (SubmitForm)object;

        // Each agreement is checked separately, so a form lacking both records two errors.
        if (!infoForm.getCheckoutAgreement()) {
            errors.rejectValue(formPrefix + "checkoutAgreement", CheckoutErrorType.NEED_AGREEMENT_CHECKOUT.getMessageKey(), null, CheckoutErrorType.NEED_AGREEMENT_CHECKOUT.getTranslatedType());
        }

        if (!infoForm.getPrivacyAgreement()) {
            errors.rejectValue(formPrefix + "checkoutAgreement", CheckoutErrorType.NEED_AGREEMENT_PRIVACY.getMessageKey(), null, CheckoutErrorType.NEED_AGREEMENT_PRIVACY.getTranslatedType());
        }
    }

    /**
     * Returns true only for a non-null, unarchived payment whose type matches, whose gateway is
     * CREDIT and whose reference number equals accountNumber; a null checkout or an empty payment
     * list gives false.
     */
    protected Boolean isAlreadyApplied(CheckoutOrder checkout, String accountNumber, PaymentType paymentType) {
        if (checkout == null) {
            return false;
        }

        if (CollectionUtils.isNotEmpty(checkout.getPayments())) {
            for (OrderPayment orderPayment : checkout.getPayments()) {
                // The loop returns at the first match, so later payments are not inspected.
                if (orderPayment != null && orderPayment.getType().equals(paymentType) && orderPayment.getGatewayType().equals(PaymentGatewayType.CREDIT) && orderPayment.getReferenceNumber().equals(accountNumber) && !orderPayment.isArchived()) {
                    return true;
                }
            }
        }

        return false;
    }
}
