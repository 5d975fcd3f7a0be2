/*
 * No-op reporting service for the credit gateway: fraud logging does nothing and transaction
 * lookups return null.
 */
package io.lanrara.core.payment.service.gateway.credit;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayReportingService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.springframework.stereotype.Service;

@Service("rcmCreditPaymentGatewayReportingService")
public class CreditPaymentGatewayReportingServiceImpl implements PaymentGatewayReportingService {

    @Override
    public void logOrderFraud(PaymentRequestDTO paymentRequestDTO) {
        // nothing to do
    }

    /**
     * Callers get null, not an empty response, and must check for it before use.
     */
    @Override
    public PaymentResponseDTO findDetailsByTransaction(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        // nothing to do
        return null;
    }

}
