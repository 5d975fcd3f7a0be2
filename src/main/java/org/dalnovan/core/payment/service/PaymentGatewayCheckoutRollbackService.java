/*
 * Declares one operation that rolls back a list of payment transactions for an order, reporting
 * failure with ServiceException.
 */
package org.dalnovan.core.payment.service;

import java.util.List;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.PaymentTransaction;

public interface PaymentGatewayCheckoutRollbackService {


    void rollbackPaymentTransactions(Order order, List<PaymentTransaction> transactions ) throws ServiceException;

}
