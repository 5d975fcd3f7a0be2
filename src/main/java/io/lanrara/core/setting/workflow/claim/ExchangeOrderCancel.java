package io.lanrara.core.setting.workflow.claim;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.workflow.claim.ExchangeOrderProcessContextFactory;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.springframework.stereotype.Component;

/**
 * Exchange order workflow that cancels the exchange order of a cancelled exchange return: takes and returns an ExchangeOrderRequest and runs the
 * activities registered for "exchangeOrderCancel", the name under which the order management service looks
 * it up.
 */
@Component
public class ExchangeOrderCancel extends AnnotationBaseProcessor<ExchangeOrderRequest, ExchangeOrderRequest> {

    /**
     * The order management service and the registered activities both look this processor up by
     * this string, so it cannot change alone.
     */
    public static final String PROCESSOR_exchangeOrderCancel = "exchangeOrderCancel";

    public String getProcessorName() {
        return PROCESSOR_exchangeOrderCancel;
    }

    @Override
    public ProcessContextFactory<ExchangeOrderRequest, ExchangeOrderRequest> getProcessContextFactory() {
        // This is the same exchange order factory as the create workflow, made anew on each call.
        return new ExchangeOrderProcessContextFactory();
    }
}
