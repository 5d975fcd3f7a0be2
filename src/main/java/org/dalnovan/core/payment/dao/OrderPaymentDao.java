package org.dalnovan.core.payment.dao;

import io.lanrara.core.payment.domain.PaymentTransactionConfirm;

import java.math.BigDecimal;
import java.util.List;

import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;

/**
 * Data access for order payments, their transactions and transaction confirmations.
 */
public interface OrderPaymentDao {

    /**
     * The implementation merges, so the returned instance is the one to keep using.
     */
    OrderPayment save(OrderPayment payment);

    PaymentTransaction save(PaymentTransaction transaction);

    PaymentTransactionConfirm save(PaymentTransactionConfirm transactionConfirm);

    /**
     * Null when no payment has the id.
     */
    OrderPayment readPaymentById(Long paymentId);

    List<OrderPayment> readPaymentsForOrder(Order order);

    OrderPayment create();

    /**
     * A detached payment is reloaded by id before removal. An id that no longer exists does
     * nothing.
     */
    void delete(OrderPayment payment);

    PaymentTransaction createTransaction();

    PaymentTransaction readTransactionById(Long transactionId);

    PaymentTransactionConfirm createTransactionConfirm();

    /**
     * The sum of the amounts of the order's active payments, or null when it has none.
     */
    BigDecimal getOrderPaymentTotal(Order order);

    /**
     * The payment with the given reference number (the latest one when there are several). With
     * {@code unique}, more than one such payment is an error.
     */
    OrderPayment findOrderPaymentByReferenceNumber(String referenceNumber, boolean unique) throws PaymentException;
}
