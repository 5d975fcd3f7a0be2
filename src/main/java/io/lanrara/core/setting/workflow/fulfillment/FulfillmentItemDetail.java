/*
 * Declares an item-level fulfillment detail step as a Spring component. Unlike the group-level
 * steps, it takes a FulfillmentItemSeed in and gives one out, and it uses an item context factory.
 */
package io.lanrara.core.setting.workflow.fulfillment;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemProcessContextFactory;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;

import org.springframework.stereotype.Component;

@Component
public class FulfillmentItemDetail extends AnnotationBaseProcessor<FulfillmentItemSeed, FulfillmentItemSeed> {

    public static final String PROCESSOR_NAME = "fulfillmentItemDetail";

    public String getProcessorName() {
        return PROCESSOR_NAME;
    }

    @Override
    public FulfillmentItemProcessContextFactory getProcessContextFactory() {
        // Returns the item-level factory, not FulfillmentProcessContextFactory, to match the
        // FulfillmentItemSeed type. A new instance is built on every call.
        return new FulfillmentItemProcessContextFactory();
    }
}
