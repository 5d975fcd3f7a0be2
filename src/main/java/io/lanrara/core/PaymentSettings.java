/*
 * Republishes the injected payment gateway configuration services as a single list bean, and
 * registers a tax provider list that holds no entries.
 */
package io.lanrara.core;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.core.pricing.service.tax.provider.TaxProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class PaymentSettings {

    /**
     * Spring injects every PaymentGatewayConfigurationService bean into this field before the
     * factory method below returns it.
     */
    @Autowired
    protected List<PaymentGatewayConfigurationService> paymentGatewayConfigurationServices;

    @Bean
    protected List<PaymentGatewayConfigurationService> blPaymentGatewayConfigurationServices() {
        return paymentGatewayConfigurationServices;
    }

    @Bean
    public List<TaxProvider> blTaxProviders() {
        // No provider is added, so the tax provider bean is an empty but mutable list.
        List<TaxProvider> taxProviders = new ArrayList<>();
        return taxProviders;
    }

}
