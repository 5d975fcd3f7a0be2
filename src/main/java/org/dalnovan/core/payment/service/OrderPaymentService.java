/*
 * Declares storage and lookup for order payments, their transactions and transaction
 * confirmations, plus helpers that build an unconfirmed payment, total an order's payments and
 * split a refund across payment types. Create methods hand back new objects that must still be
 * passed to a save method to be stored.
 */
package org.dalnovan.core.payment.service;

import io.lanrara.core.order.service.dto.RefundPaymentDTO;
import io.lanrara.core.payment.domain.PaymentTransactionConfirm;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * The {@link OrderPaymentService} provides methods to persist, lookup, and remove payment and payment transaction
 * information related to Orders.
 *
 */
public interface OrderPaymentService {

    OrderPayment save(OrderPayment payment);

    PaymentTransaction save(PaymentTransaction transaction);

    PaymentTransactionConfirm save(PaymentTransactionConfirm transactionConfirm);

    OrderPayment readPaymentById(Long paymentId);

    List<OrderPayment> readPaymentsForOrder(Order order);

    OrderPayment create();

    void delete(OrderPayment payment);

    PaymentTransaction createTransaction();

    PaymentTransaction readTransactionById(Long transactionId);


    /**
     * Returns an unsaved payment that already holds one successful UNCONFIRMED transaction for the
     * same amount, with the reference number recorded as its raw response.
     */
    OrderPayment createUnconfirmedOrderPayment(PaymentType paymentType, PaymentGatewayType paymentGatewayType, String alias, Money amount, String referenceNumber);

    Money getOrderPaymentTotal(Order cart);

    /**
     * Throws PricingException when the order's origin placed order has no payments or the refund
     * cannot be fully allocated.
     */
    RefundPaymentDTO getRefundablePayments(Order order, Money refundAmount, List<OrderPayment> alreadyRefundedPayments) throws PricingException;

    OrderPayment findOrderPaymentByReferenceNumber(String referenceNumber) throws PaymentException;

    OrderPayment findOrderPaymentByReferenceNumber(String referenceNumber, boolean unique) throws PaymentException;

    PaymentTransactionConfirm createTransactionConfirm();
}
