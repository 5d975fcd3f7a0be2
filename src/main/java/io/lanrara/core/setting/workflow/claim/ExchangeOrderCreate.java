package io.lanrara.core.setting.workflow.claim;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.workflow.claim.ExchangeOrderProcessContextFactory;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.springframework.stereotype.Component;

/**
 * Exchange order workflow that creates the exchange order of an exchange return: takes and returns an ExchangeOrderRequest and runs the
 * activities registered for "exchangeOrderCreate", the name under which the order management service looks
 * it up.
 */
@Component
public class ExchangeOrderCreate extends AnnotationBaseProcessor<ExchangeOrderRequest, ExchangeOrderRequest> {

    /**
     * The order management service and the registered activities both look this processor up by
     * this string, so it cannot change alone.
     */
    public static final String PROCESSOR_exchangeOrderCreate = "exchangeOrderCreate";

    public String getProcessorName() {
        return PROCESSOR_exchangeOrderCreate;
    }

    @Override
    public ProcessContextFactory<ExchangeOrderRequest, ExchangeOrderRequest> getProcessContextFactory() {
        // This is the same exchange order factory as the cancel workflow, made anew on each call.
        return new ExchangeOrderProcessContextFactory();
    }
}
