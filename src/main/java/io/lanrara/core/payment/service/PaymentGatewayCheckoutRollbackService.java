package io.lanrara.core.payment.service;

import java.util.List;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.PaymentTransaction;

/**
 * Undoes gateway transactions already made for an order, for use when checkout fails after
 * payment.
 */
public interface PaymentGatewayCheckoutRollbackService {

    /**
     * Given a list of {@link PaymentTransaction}s, rolls back the transactions (as applicable)
     * on the payment gateway.
     *
     * @param order
     * @param transactions
     * @throws ServiceException
     */
    public void rollbackPaymentTransactions(Order order, List<PaymentTransaction> transactions) throws ServiceException;

}
