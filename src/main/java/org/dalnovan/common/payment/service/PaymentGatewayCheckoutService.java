package org.dalnovan.common.payment.service;

import io.lanrara.common.payment.dto.CheckoutResultDTO;

import org.dalnovan.common.payment.PaymentType;

/**
 * Connects the results of payment gateways with the checkout of orders.
 */
public interface PaymentGatewayCheckoutService {

    /**
     * Marks the order payment as no longer valid (archives it).
     */
    void markPaymentAsInvalid(Long orderPaymentId);

    /**
     * Runs the checkout of the order after its payment of the given configuration and type went
     * through, and tells how it ended.
     */
    CheckoutResultDTO initiateCheckout(Long orderId, String paymentConfigAlias, PaymentType paymentType);
}
