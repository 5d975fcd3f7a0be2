/*
 * Declares the fulfillment complete step as a Spring configuration processor that takes a
 * FulfillmentSeed in and gives one out. It names itself fulfillmentComplete and gives the base
 * class a new FulfillmentProcessContextFactory.
 */
package io.lanrara.core.setting.workflow.fulfillment;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.workflow.fulfillment.FulfillmentProcessContextFactory;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import org.springframework.context.annotation.Configuration;

@Configuration
public class FulfillmentComplete extends
    AnnotationBaseProcessor<FulfillmentSeed, FulfillmentSeed> {

    public static final String PROCESSOR_NAME = "fulfillmentComplete";

    public String getProcessorName() {
        return PROCESSOR_NAME;
    }

    @Override
    public FulfillmentProcessContextFactory getProcessContextFactory() {
        // A new factory is built on every call, so no factory state carries over between calls.
        return new FulfillmentProcessContextFactory();
    }
}
