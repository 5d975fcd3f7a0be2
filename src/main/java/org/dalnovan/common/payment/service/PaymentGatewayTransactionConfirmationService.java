/*
 * Has two confirmation calls that each take a request and return a response. Only
 * confirmTransaction declares PaymentException, so confirmEscrowTransaction can report failure
 * only through its response or an unchecked exception.
 */
package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.vendor.service.exception.PaymentException;

/**
 * Confirms transactions at a payment gateway.
 */
public interface PaymentGatewayTransactionConfirmationService {

    PaymentResponseDTO confirmTransaction(PaymentRequestDTO paymentRequestDTO) throws PaymentException;

    PaymentResponseDTO confirmEscrowTransaction(PaymentRequestDTO paymentRequestDTO);
}
