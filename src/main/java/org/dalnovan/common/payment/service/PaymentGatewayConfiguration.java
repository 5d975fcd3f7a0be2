package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.PaymentGatewayType;

/**
 * The settings of a payment gateway.
 */
public interface PaymentGatewayConfiguration {

    PaymentGatewayType getGatewayType();
}
