/*
 * Undoes credit-gateway transactions by running the opposite credit operation through the injected
 * transaction service. Authorize, capture and authorize-and-capture rollbacks all go through
 * rollback, which issues a refund. A refund is rolled back by authorizeAndCapture instead.
 */
package org.dalnovan.core.payment.service.gateway.credit;

import javax.annotation.Resource;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayRollbackService;
import org.dalnovan.common.payment.service.PaymentGatewayTransactionService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.springframework.stereotype.Service;

@Service("blCreditPaymentGatewayRollbackService")
public class CreditPaymentGatewayRollbackServiceImpl implements PaymentGatewayRollbackService {

    /**
     * Injected by bean name, so the credit implementation is used rather than another
     * PaymentGatewayTransactionService.
     */
    @Resource(name = "blCreditPaymentGatewayTransactionService")
    protected PaymentGatewayTransactionService transactionService;

    /**
     * Every rollback kind except rolling back a refund runs a refund, which adds the amount
     * back to the credit account.
     */
    protected PaymentResponseDTO rollback(PaymentRequestDTO requestDTO) throws PaymentException {
        return transactionService.refund(requestDTO);
    }

    @Override
    public PaymentResponseDTO rollbackAuthorize(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException {
        // The request is passed on as given; its amount and account are not changed before the
        // refund.
        return rollback(transactionToBeRolledBack);
    }

    @Override
    public PaymentResponseDTO rollbackCapture(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException {
        return rollback(transactionToBeRolledBack);
    }

    @Override
    public PaymentResponseDTO rollbackAuthorizeAndCapture(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException {
        return rollback(transactionToBeRolledBack);
    }

    /**
     * In the credit transaction service, authorizeAndCapture subtracts as a purchase, so the
     * refunded amount leaves the credit account again.
     */
    public PaymentResponseDTO rollbackRefund(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException {
        return transactionService.authorizeAndCapture(transactionToBeRolledBack);
    }
}
