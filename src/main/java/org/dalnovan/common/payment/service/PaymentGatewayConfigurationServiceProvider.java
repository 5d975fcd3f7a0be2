package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.PaymentGatewayType;

/**
 * Finds the configuration service of a payment gateway.
 */
public interface PaymentGatewayConfigurationServiceProvider {

    /**
     * The implementation in this package throws IllegalArgumentException rather than returning
     * null when no service matches.
     */
    PaymentGatewayConfigurationService getGatewayConfigurationService(PaymentGatewayType gatewayType);
}
