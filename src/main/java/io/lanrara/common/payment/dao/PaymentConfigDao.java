package io.lanrara.common.payment.dao;

import io.lanrara.common.payment.domain.PaymentConfig;

import java.util.List;

/**
 * Reads the payment methods of the sites.
 */
public interface PaymentConfigDao {

    /**
     * The active payment methods of the site (all sites' when the site is null), by priority.
     */
    List<PaymentConfig> readActivePaymentConfigs(Long siteId);

    /**
     * The active payment methods of the given payment type on the site, by priority.
     */
    List<PaymentConfig> readActivePaymentConfigs(Long siteId, String paymentType);

    /**
     * The active payment methods taken by the given gateway, by priority.
     */
    List<PaymentConfig> readActivePaymentConfigsByGateway(String paymentGatewayType);
}
