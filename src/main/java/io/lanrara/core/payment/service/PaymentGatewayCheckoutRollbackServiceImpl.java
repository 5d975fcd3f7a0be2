/*
 * Transactions are handled one at a time, in list order. Each one is checked against four types,
 * and its gateway is looked up from the gateway type of its order payment. It is then turned into
 * a request for its full amount and sent to the rollback call that matches its type. The order is
 * used only to build error messages. A failure ends the loop, so transactions already handled stay
 * rolled back and any later ones are not touched.
 */
package io.lanrara.core.payment.service;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationServiceProvider;
import org.dalnovan.common.payment.service.PaymentGatewayRollbackService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderToPaymentRequestDTOService;
import org.springframework.stereotype.Service;

/**
 * Rolls back, at the gateway of each transaction's payment, the transactions that a failed checkout
 * had made: an authorization, a capture, an authorization with capture, or a refund (each by the
 * gateway's rollback of its kind). Other transactions (unconfirmed ones, say) moved nothing and
 * are left as they are. A gateway that fails stops the rollback with a ServiceException.
 */
@Service("rcmPaymentGatewayCheckoutRollbackService")
public class PaymentGatewayCheckoutRollbackServiceImpl implements PaymentGatewayCheckoutRollbackService {

    /**
     * This provider picks the configuration service for each gateway type; lookups that fail with
     * IllegalArgumentException are caught below.
     */
    @Resource(name = "blPaymentGatewayConfigurationServiceProvider")
    protected PaymentGatewayConfigurationServiceProvider configurationServiceProvider;

    @Resource(name = "blOrderToPaymentRequestDTOService")
    protected OrderToPaymentRequestDTOService orderToPaymentRequestDTOService;

    @Override
    public void rollbackPaymentTransactions(Order order, List<PaymentTransaction> transactions) throws ServiceException {
        // A null list is treated as empty, so the method returns without doing anything.
        for (PaymentTransaction transaction : CollectionUtils.emptyIfNull(transactions)) {
            PaymentTransactionType type = transaction.getType();
            // Only these four types reach a gateway; any other type is skipped without any call.
            if (!PaymentTransactionType.AUTHORIZE.equals(type) && !PaymentTransactionType.CAPTURE.equals(type)
                    && !PaymentTransactionType.AUTHORIZE_AND_CAPTURE.equals(type) && !PaymentTransactionType.REFUND.equals(type)) {
                continue;
            }
            PaymentGatewayConfigurationService configurationService;
            try {
                configurationService = configurationServiceProvider.getGatewayConfigurationService(transaction.getOrderPayment().getGatewayType());
            } catch (IllegalArgumentException e) {
                // When order is null, the message shows "null" in place of the order id.
                throw new ServiceException("No payment gateway to roll back transaction " + transaction.getId() + " of order "
                        + (order == null ? null : order.getId()), e);
            }
            // The request is built for the transaction's own amount, with an empty map of extra
            // values.
            PaymentRequestDTO request = orderToPaymentRequestDTOService.translatePaymentTransaction(transaction.getAmount(), transaction,
                    new HashMap<>());
            PaymentGatewayRollbackService rollbackService = configurationService.getRollbackService();
            try {
                if (PaymentTransactionType.AUTHORIZE.equals(type)) {
                    rollbackService.rollbackAuthorize(request);
                } else if (PaymentTransactionType.CAPTURE.equals(type)) {
                    rollbackService.rollbackCapture(request);
                } else if (PaymentTransactionType.AUTHORIZE_AND_CAPTURE.equals(type)) {
                    rollbackService.rollbackAuthorizeAndCapture(request);
                } else {
                    rollbackService.rollbackRefund(request);
                }
            } catch (PaymentException e) {
                throw new ServiceException("Could not roll back transaction " + transaction.getId() + " of order "
                        + (order == null ? null : order.getId()) + ": " + e.getMessage(), e);
            }
        }
    }
}
