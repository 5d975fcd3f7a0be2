package io.lanrara.core.setting.workflow.claim;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationProcessContextFactory;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.springframework.stereotype.Component;

/**
 * Claim workflow of the {@link ClaimProcessorType#ESTIMATION} step (refund estimate of a cancel or return (validates and prepares the request only)): takes and returns a
 * ClaimOperationRequest and runs the activities registered for "estimationProcessor", the bean name that the
 * claim processor type names.
 */
@Component
public class EstimationProcessor extends AnnotationBaseProcessor<ClaimOperationRequest, ClaimOperationRequest> {

    /**
     * The estimation activities and the claim processor type both find this processor by this
     * string, so it cannot be renamed alone.
     */
    public static final String PROCESSOR_estimationProcessor = "estimationProcessor";

    public String getProcessorName() {
        return PROCESSOR_estimationProcessor;
    }

    @Override
    public ProcessContextFactory<ClaimOperationRequest, ClaimOperationRequest> getProcessContextFactory() {
        // Each call builds a new factory of the same claim operation kind the other claim steps
        // use.
        return new ClaimOperationProcessContextFactory();
    }
}
