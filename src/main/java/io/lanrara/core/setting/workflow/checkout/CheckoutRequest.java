/*
 * Spring component that names the checkoutRequest processor, which takes and returns a
 * CheckoutSeed. It shares the checkout factory type with the checkout processor but is registered
 * under its own name.
 */
package io.lanrara.core.setting.workflow.checkout;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.workflow.checkout.CheckoutProcessContextFactory;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.springframework.stereotype.Component;

@Component
public class CheckoutRequest extends AnnotationBaseProcessor<CheckoutSeed, CheckoutSeed> {
    public static final String PROCESSOR_NAME = "checkoutRequest";

    public String getProcessorName() {
        return PROCESSOR_NAME;
    }

    @Override
    public ProcessContextFactory<CheckoutSeed, CheckoutSeed> getProcessContextFactory() {
        // A new factory instance is created on each call.
        return new CheckoutProcessContextFactory();
    }
}
