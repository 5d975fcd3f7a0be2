/*
 * Spring configuration class that names the checkout processor, which takes and returns a
 * CheckoutSeed. Its context comes from the same checkout factory type that the checkoutRequest
 * processor uses.
 */
package io.lanrara.core.setting.workflow.cart;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.workflow.checkout.CheckoutProcessContextFactory;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Checkout extends AnnotationBaseProcessor<CheckoutSeed, CheckoutSeed> {
    public static final String PROCESSOR_NAME = "checkout";

    public String getProcessorName() {
        return PROCESSOR_NAME;
    }

    @Override
    public ProcessContextFactory<CheckoutSeed, CheckoutSeed> getProcessContextFactory() {
        // A new factory instance is created on each call rather than reused.
        return new CheckoutProcessContextFactory();
    }
}
