package org.dalnovan.common.payment.service;

import java.util.List;

import org.dalnovan.common.payment.PaymentGatewayType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Picks, among the configuration service beans, the one whose configuration is of the given
 * gateway type.
 */
@Service("blPaymentGatewayConfigurationServiceProvider")
public class PaymentGatewayConfigurationServiceProviderImpl implements PaymentGatewayConfigurationServiceProvider {

    /**
     * The injection is optional. With no such beans the list stays null, and every lookup ends in
     * the exception.
     */
    @Autowired(required = false)
    protected List<PaymentGatewayConfigurationService> gatewayConfigurationServices;

    /**
     * The configuration service of the gateway; an IllegalArgumentException when there is none.
     */
    @Override
    public PaymentGatewayConfigurationService getGatewayConfigurationService(PaymentGatewayType gatewayType) {
        // A null gateway type never matches, so it also ends in the exception.
        if (gatewayConfigurationServices != null && gatewayType != null) {
            for (PaymentGatewayConfigurationService service : gatewayConfigurationServices) {
                // Beans are tried in injection order and the first match wins. A service whose
                // configuration is null is skipped.
                if (service.getConfiguration() != null && gatewayType.equals(service.getConfiguration().getGatewayType())) {
                    return service;
                }
            }
        }
        throw new IllegalArgumentException("There is no payment gateway configuration service for the gateway type " + gatewayType);
    }
}
