/*
 * Declares six gateway operations, each taking a PaymentRequestDTO, returning the gateway's
 * PaymentResponseDTO and able to throw PaymentException. Authorizing and capturing are separate
 * calls, and authorizeAndCapture does both in one call. reverseAuthorize, refund and voidPayment
 * cover undoing or reversing money movements.
 */
package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.vendor.service.exception.PaymentException;

/**
 * Runs transactions at a payment gateway.
 */
public interface PaymentGatewayTransactionService {

    PaymentResponseDTO authorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException;

    PaymentResponseDTO capture(PaymentRequestDTO paymentRequestDTO) throws PaymentException;

    PaymentResponseDTO authorizeAndCapture(PaymentRequestDTO paymentRequestDTO) throws PaymentException;

    PaymentResponseDTO reverseAuthorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException;

    PaymentResponseDTO refund(PaymentRequestDTO paymentRequestDTO) throws PaymentException;

    PaymentResponseDTO voidPayment(PaymentRequestDTO paymentRequestDTO) throws PaymentException;
}
