package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;

/**
 * The services and settings of one payment gateway.
 */
public interface PaymentGatewayConfigurationService {

    /**
     * The provider matches on this configuration's gateway type. A service whose configuration is
     * null is never picked.
     */
    PaymentGatewayConfiguration getConfiguration();

    PaymentGatewayTransactionService getTransactionService();

    PaymentGatewayTransactionConfirmationService getTransactionConfirmationService();

    PaymentGatewayReportingService getReportingService();

    PaymentGatewayRollbackService getRollbackService();

    PaymentGatewayWebResponseService getWebResponseService();

    /**
     * What is sent to the gateway for a payment of the given configuration and type.
     */
    PaymentGatewayRequestDTO getPaymentGatewayRequestDTO(String paymentConfigAlias, PaymentType paymentType);
}
