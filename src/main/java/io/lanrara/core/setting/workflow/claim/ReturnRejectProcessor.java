package io.lanrara.core.setting.workflow.claim;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationProcessContextFactory;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.springframework.stereotype.Component;

/**
 * Claim workflow of the {@link ClaimProcessorType#RETURN_REJECT} step (rejection of a return): takes and returns a
 * ClaimOperationRequest and runs the activities registered for "returnRejectProcessor", the bean name that the
 * claim processor type names.
 */
@Component
public class ReturnRejectProcessor extends AnnotationBaseProcessor<ClaimOperationRequest, ClaimOperationRequest> {

    /**
     * Activities are registered under this name and the claim processor type refers to it, so
     * changing it breaks both links.
     */
    public static final String PROCESSOR_returnRejectProcessor = "returnRejectProcessor";

    public String getProcessorName() {
        return PROCESSOR_returnRejectProcessor;
    }

    @Override
    public ProcessContextFactory<ClaimOperationRequest, ClaimOperationRequest> getProcessContextFactory() {
        // Each call returns a new claim operation factory, as in every other claim step processor.
        return new ClaimOperationProcessContextFactory();
    }
}
