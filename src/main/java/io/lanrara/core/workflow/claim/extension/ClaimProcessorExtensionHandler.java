/*
 * Defines the hooks a claim-processing workflow calls on registered handlers: an on/off switch,
 * two validation hooks that reject a request by throwing WorkflowException, and three hooks that
 * return a handled or not-handled status. Every default is a no-op that accepts the request or
 * reports NOT_HANDLED, so an implementation overrides only the hooks it needs.
 */
package io.lanrara.core.workflow.claim.extension;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface ClaimProcessorExtensionHandler extends ExtensionHandler {

    default boolean isEnabled() {
        return true;
    }

    default void validateRequest(ClaimOperationRequest request) throws WorkflowException {}

    default void validateRequestCancel(ClaimOperationRequest request) throws WorkflowException {}

    default ExtensionResultStatusType postProcess(ClaimProcessorType claimProcessorType, ClaimOperationRequest seedData) throws WorkflowException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The holder carries the current request, so a handler can replace it through setResult, as
     * the prorated refund handler does in arrangeClaimRequest.
     */
    default ExtensionResultStatusType overrideProcess(ExtensionResultHolder<ClaimOperationRequest> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * stage names the workflow step being prepared; a handler compares it with a stage constant
     * such as VoidPayment.STAGE to decide whether to act.
     */
    default ExtensionResultStatusType arrangeClaimRequest(ExtensionResultHolder<ClaimOperationRequest> erh, String stage) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
