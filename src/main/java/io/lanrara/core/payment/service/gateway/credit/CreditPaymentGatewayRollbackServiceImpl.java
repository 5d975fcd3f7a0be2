package io.lanrara.core.payment.service.gateway.credit;

import javax.annotation.Resource;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayRollbackService;
import org.dalnovan.common.payment.service.PaymentGatewayTransactionService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.springframework.stereotype.Service;

/**
 * Every rollback kind except a refund is done as a credit refund, which deposits the amount back to the account.
 */
@Service("rcmCreditPaymentGatewayRollbackService")
public class CreditPaymentGatewayRollbackServiceImpl implements PaymentGatewayRollbackService {

    @Resource(name="rcmCreditPaymentGatewayTransactionService")
    protected PaymentGatewayTransactionService transactionService;

    /**
     * Delegates to the credit transaction service's refund, an ADD operation of type REFUND.
     */
    protected PaymentResponseDTO rollback(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException {
        return transactionService.refund(transactionToBeRolledBack);
    }

    @Override
    public PaymentResponseDTO rollbackAuthorize(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException {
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
     * Rolling back a refund takes the amount from the account again through the credit
     * transaction service's authorize and capture.
     */
    @Override
    public PaymentResponseDTO rollbackRefund(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException {
        return transactionService.authorizeAndCapture(transactionToBeRolledBack);
    }

}
