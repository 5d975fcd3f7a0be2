package org.dalnovan.core.payment.service;

import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.PaymentTransaction;

/**
 * Builds the request for a payment gateway from an order.
 */
public interface OrderToPaymentRequestDTOService {

    /**
     * A request carrying the order's id, currency, subtotal, shipping, tax and the amount still
     * to pay.
     */
    PaymentRequestDTO translateOrder(Order order);

    /**
     * A request for the gateway to act on a transaction of an order payment (e.g. to roll it
     * back): the amount as its total, the payment's order, type and reference number, and the
     * additional fields given; the handlers of "rcmOrderToPaymentRequestDTOExtensionManager" may
     * add to it (e.g. the credit account of a credit payment).
     */
    PaymentRequestDTO translatePaymentTransaction(Money transactionAmount, PaymentTransaction paymentTransaction,
            Map<String, Object> additionalFields);
}
