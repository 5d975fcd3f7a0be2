/*
 * Republishes every FulfillmentPricingService bean that Spring finds as one list bean named
 * blFulfillmentPricingServices.
 */
package io.lanrara.core;

import java.util.List;

import org.dalnovan.core.pricing.service.FulfillmentPricingService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class FulfillmentSettings {

    /**
     * Spring fills this with all beans of the element type before the bean method runs; because
     * the injection is required, startup fails if there are none.
     */
    @Autowired
    protected List<FulfillmentPricingService> fulfillmentPricingServices;

    @Bean
    public List<FulfillmentPricingService> blFulfillmentPricingServices() {
        return fulfillmentPricingServices;
    }

}
