package org.dalnovan.core.web.checkout.validator;

import io.lanrara.core.checkout.exception.type.CreditCheckoutErrorType;
import io.lanrara.core.order.domain.CheckoutOrder;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.web.checkout.model.CreditAmountPaymentInfoForm;
import org.dalnovan.core.web.checkout.model.CreditPaymentInfoForm;
import org.springframework.validation.Errors;

/**
 * Base of the validators of the forms that pay with a credit account (customer credit, gift card,
 * mileage). A form needs an account number that the checkout does not already pay with, and a form
 * with an amount needs the amount as a number. The error codes are the message keys of the
 * {@link CreditCheckoutErrorType}s, on the fields "accountNumber" and "amount".
 */
public abstract class AbstractCreditFormValidator {

    /**
     * Both checks always run, so one form can get an account-number error and an amount error at
     * once.
     */
    public void validate(CreditPaymentInfoForm form, Errors errors, CheckoutOrder checkout) {
        String accountNumber = form.getAccountNumber();
        if (StringUtils.isBlank(accountNumber)) {
            errors.rejectValue("accountNumber", CreditCheckoutErrorType.ACCOUNT_NUMBER_IS_REQUIRED.getMessageKey());
        } else if (isAlreadyApplied(accountNumber, checkout)) {
            errors.rejectValue("accountNumber", CreditCheckoutErrorType.ALREADY_APPLIED.getMessageKey());
        }
        if (form instanceof CreditAmountPaymentInfoForm) {
            String amount = ((CreditAmountPaymentInfoForm) form).getAmount();
            // Trimmed first because isCreatable allows no surrounding whitespace; " 5000 " passes,
            // while "5,000" or "abc" fails with the same required-amount code.
            if (StringUtils.isBlank(amount) || !NumberUtils.isCreatable(amount.trim())) {
                errors.rejectValue("amount", CreditCheckoutErrorType.AMOUNT_IS_REQUIRED.getMessageKey());
            }
        }
    }

    /**
     * Whether an active payment of the checkout already uses the account number.
     */
    protected boolean isAlreadyApplied(String accountNumber, CheckoutOrder checkout) {
        // With no checkout nothing can be applied yet, so any number is accepted.
        if (checkout == null) {
            return false;
        }
        // A null payment list counts as empty, and inactive payments are skipped, so an inactive
        // payment's number can be applied again; the match is exact and case-sensitive.
        for (OrderPayment payment : CollectionUtils.emptyIfNull(checkout.getPayments())) {
            if (payment.isActive() && StringUtils.equals(accountNumber, payment.getReferenceNumber())) {
                return true;
            }
        }
        return false;
    }
}
