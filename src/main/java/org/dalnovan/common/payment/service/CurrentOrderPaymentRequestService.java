package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;

/**
 * Builds payment requests from the order of the current request.
 */
public interface CurrentOrderPaymentRequestService {

    PaymentRequestDTO getPaymentRequestFromCurrentOrder();

    /**
     * Stores a string attribute under the given key on the order of the current request.
     */
    void addOrderAttributeToCurrentOrder(String key, String value);
}
