package org.dalnovan.common.payment.service;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.vendor.service.exception.PaymentException;

/**
 * Reads the result that a payment gateway posts back to the shop.
 */
public interface PaymentGatewayWebResponseService {

    PaymentResponseDTO translateWebResponse(HttpServletRequest request) throws PaymentException;
}
