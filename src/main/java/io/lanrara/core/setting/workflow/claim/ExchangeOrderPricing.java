package io.lanrara.core.setting.workflow.claim;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.workflow.pricing.PricingProcessContextFactory;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.dalnovan.core.order.domain.Order;
import org.springframework.stereotype.Component;

/**
 * Pricing workflow of an exchange order: takes an Order and returns an Order, with the pricing
 * context factory, and runs the pricing activities registered for "exchangeOrderPricing".
 */
@Component
public class ExchangeOrderPricing extends AnnotationBaseProcessor<Order, Order> {

    /**
     * The pricing activities are registered under this name, so renaming it leaves the workflow
     * with no activities.
     */
    public static final String PROCESSOR_NAME = "exchangeOrderPricing";

    public String getProcessorName() {
        return PROCESSOR_NAME;
    }

    @Override
    public ProcessContextFactory<Order, Order> getProcessContextFactory() {
        // The pricing factory is used here because the input is an Order, unlike the exchange
        // order request of the create and cancel workflows.
        return new PricingProcessContextFactory();
    }
}
