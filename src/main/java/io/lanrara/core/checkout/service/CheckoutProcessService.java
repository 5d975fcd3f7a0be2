/*
 * Declares checkout payment operations: applying an unconfirmed payment from a form with errors
 * reported through a BindingResult, reading a customer's balance for a payment type, and removing
 * listed payments from an order.
 */
package io.lanrara.core.checkout.service;

import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.service.dto.PaymentForm;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.validation.BindingResult;

public interface CheckoutProcessService {

    BindingResult processUnconfirmedPayment(Long checkoutId, PaymentForm localPaymentForm, BindingResult result) throws CheckoutOperationException;

    /**
     * CheckoutPageServiceImpl calls this before raising an unconfirmed payment amount and turns
     * its CreditOperationException into an error result.
     */
    Money getBalance(PaymentType paymentType, Customer customer) throws CreditOperationException;

    /**
     * Takes the order and a list of ids of the payments to remove from it.
     */
    void removeRedundantPayments(Order order, List<Long> removalOrderPayments);
}
