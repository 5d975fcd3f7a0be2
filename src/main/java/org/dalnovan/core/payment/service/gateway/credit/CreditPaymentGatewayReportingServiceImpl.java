/*
 * Credit-gateway reporting service registered with Spring, where neither operation does any work.
 */
package org.dalnovan.core.payment.service.gateway.credit;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayReportingService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.springframework.stereotype.Service;

@Service("blCreditPaymentGatewayReportingService")
public class CreditPaymentGatewayReportingServiceImpl implements PaymentGatewayReportingService {



    /**
     * Fraud logging does nothing for the credit gateway.
     */
    @Override
    public void logOrderFraud(PaymentRequestDTO paymentRequestDTO) {

    }

    /**
     * Returns null for every request, so a caller always receives no details.
     */
    public PaymentResponseDTO findDetailsByTransaction(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        return null;
    }
}
