/*
 * Undoes completed Iamport transactions by issuing refunds. Rolling back an authorization, a
 * capture or an authorize-and-capture all go through rollback. That method hands the same request
 * to the Iamport transaction service's refund and returns its response unchanged. Rolling back a
 * refund always throws PaymentException.
 */
package org.dalnovan.core.payment.service.gateway.iamport;

import javax.annotation.Resource;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.common.payment.service.PaymentGatewayRollbackService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.springframework.stereotype.Service;

@Service("blIamportPaymentGatewayRollbackService")
public class IamportPaymentGatewayRollbackServiceImpl implements PaymentGatewayRollbackService {

    @Resource(name = "blIamportPaymentConfigurationService")
    protected PaymentGatewayConfigurationService configurationService;

    /**
     * Shared by the three supported rollbacks, so any change here changes all of them; the request
     * is passed through as given.
     */
    protected PaymentResponseDTO rollback(PaymentRequestDTO requestDTO) throws PaymentException {
        return configurationService.getTransactionService().refund(requestDTO);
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

    @Override
    public PaymentResponseDTO rollbackRefund(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException {
        // There is no counterpart to a refund here, so callers get an exception instead of a
        // response.
        throw new PaymentException("The Rollback Refund method is not supported for this module");
    }
}
