package io.lanrara.common.payment.service;

import io.lanrara.common.payment.domain.PaymentConfig;
import io.lanrara.common.payment.service.dto.PaymentConfigDTO;

import java.util.List;
import java.util.Map;

import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;

/**
 * The payment methods that the sites offer.
 */
public interface PaymentConfigService {

    /**
     * The site's active payment methods of final payment types ({@code finalPayment}) or of the
     * other (extra) payment types, by payment type code, each list by priority.
     */
    Map<String, List<PaymentConfigDTO>> getSitePaymentConfigs(Long siteId, boolean finalPayment);

    /**
     * The site's active payment methods that take the payment type, by priority.
     */
    List<PaymentConfig> getAcceptablePaymentConfig(Long siteId, PaymentType paymentType);

    /**
     * The first (by priority) active payment method that the gateway takes, or null.
     */
    PaymentConfig getPriorPaymentConfig(PaymentGatewayType paymentGatewayType);
}
