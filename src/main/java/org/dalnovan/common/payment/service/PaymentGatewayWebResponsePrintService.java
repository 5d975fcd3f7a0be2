package org.dalnovan.common.payment.service;

import javax.servlet.http.HttpServletRequest;

/**
 * Renders a request that a payment gateway posted as text, to keep as the raw response.
 */
public interface PaymentGatewayWebResponsePrintService {

    /**
     * Returns one string for the whole request, to be kept as the raw response.
     */
    String printRequest(HttpServletRequest request);
}
