package io.lanrara.core.setting.workflow.claim;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationProcessContextFactory;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.springframework.stereotype.Component;

/**
 * Claim workflow of the {@link ClaimProcessorType#RETURN_REQUEST_CANCEL} step (withdrawal of a return request): takes and returns a
 * ClaimOperationRequest and runs the activities registered for "returnRequestCancelProcessor", the bean name that the
 * claim processor type names.
 */
@Component
public class ReturnRequestCancelProcessor extends AnnotationBaseProcessor<ClaimOperationRequest, ClaimOperationRequest> {

    /**
     * The withdrawal activities and the claim processor type both find this processor by this
     * string, so it cannot change on its own.
     */
    public static final String PROCESSOR_returnRequestCancelProcessor = "returnRequestCancelProcessor";

    public String getProcessorName() {
        return PROCESSOR_returnRequestCancelProcessor;
    }

    @Override
    public ProcessContextFactory<ClaimOperationRequest, ClaimOperationRequest> getProcessContextFactory() {
        // Each call builds a new factory of the claim operation kind that all claim steps share.
        return new ClaimOperationProcessContextFactory();
    }
}
