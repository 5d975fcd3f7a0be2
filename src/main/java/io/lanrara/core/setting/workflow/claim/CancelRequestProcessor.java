package io.lanrara.core.setting.workflow.claim;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationProcessContextFactory;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.springframework.stereotype.Component;

/**
 * Claim workflow of the {@link ClaimProcessorType#CANCEL_REQUEST} step (cancel request): takes and returns a
 * ClaimOperationRequest and runs the activities registered for "cancelRequestProcessor", the bean name that the
 * claim processor type names.
 */
@Component
public class CancelRequestProcessor extends AnnotationBaseProcessor<ClaimOperationRequest, ClaimOperationRequest> {

    /**
     * Activities are registered under this name and the claim processor type refers to it, so
     * changing the string breaks both links.
     */
    public static final String PROCESSOR_cancelRequestProcessor = "cancelRequestProcessor";

    public String getProcessorName() {
        return PROCESSOR_cancelRequestProcessor;
    }

    @Override
    public ProcessContextFactory<ClaimOperationRequest, ClaimOperationRequest> getProcessContextFactory() {
        // Each call returns a new claim operation factory, as every claim step processor here
        // does.
        return new ClaimOperationProcessContextFactory();
    }
}
