package org.dalnovan.core.payment.service;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.core.order.domain.Order;

/**
 * Builds the request for a payment gateway from an order.
 */
public interface OrderToPaymentRequestDTOService {

    /**
     * A request carrying the order's id, currency, subtotal, shipping, tax and the amount still
     * to pay.
     */
    PaymentRequestDTO translateOrder(Order order);
}
