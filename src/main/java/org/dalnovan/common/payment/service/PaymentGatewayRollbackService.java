/*
 * Declares four rollback calls, one for each kind of earlier transaction: authorize, capture,
 * authorize-and-capture and refund. Each takes a request describing the transaction to undo,
 * returns the gateway's answer as a response, and may throw PaymentException.
 */
package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.vendor.service.exception.PaymentException;

/**
 * Undoes transactions at a payment gateway.
 */
public interface PaymentGatewayRollbackService {

    PaymentResponseDTO rollbackAuthorize(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException;

    PaymentResponseDTO rollbackCapture(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException;

    PaymentResponseDTO rollbackAuthorizeAndCapture(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException;

    PaymentResponseDTO rollbackRefund(PaymentRequestDTO transactionToBeRolledBack) throws PaymentException;
}
