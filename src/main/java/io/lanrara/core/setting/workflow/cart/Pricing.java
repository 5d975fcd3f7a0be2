/*
 * Spring configuration class that names the pricing processor, which takes and returns an Order.
 * Its process context comes from a pricing-specific factory rather than the cart or checkout
 * factories.
 */
package io.lanrara.core.setting.workflow.cart;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.workflow.pricing.PricingProcessContextFactory;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.dalnovan.core.order.domain.Order;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Pricing extends AnnotationBaseProcessor<Order, Order> {
    public static final String PROCESSOR_NAME = "pricing";

    public String getProcessorName() {
        return PROCESSOR_NAME;
    }

    @Override
    public ProcessContextFactory<Order, Order> getProcessContextFactory() {
        // A new factory instance is created on each call.
        return new PricingProcessContextFactory();
    }
}
