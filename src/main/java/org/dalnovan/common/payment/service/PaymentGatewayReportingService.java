package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.vendor.service.exception.PaymentException;

/**
 * Reads transaction details from a payment gateway and reports fraudulent orders to it.
 */
public interface PaymentGatewayReportingService {

    /**
     * Records, on the gateway's side, that the order of the request was found fraudulent.
     */
    void logOrderFraud(PaymentRequestDTO paymentRequestDTO);

    /**
     * Asks the gateway for the details of the transaction the request refers to. Gateway failures
     * come back as PaymentException.
     */
    PaymentResponseDTO findDetailsByTransaction(PaymentRequestDTO paymentRequestDTO) throws PaymentException;
}
