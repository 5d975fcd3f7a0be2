/*
 * Gatekeeper step (priority 100) of the return-reject processor. It loads the claim by claim
 * number and throws WorkflowException with NO_MORE_PROCESS when the claim is not a return, or when
 * the return is already cancelled or rejected. Otherwise it returns the context unchanged.
 */
package io.lanrara.core.workflow.claim.reject;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "validateRejectActivity", activities = {
        @RegisterActivity.Activity(processor = "returnRejectProcessor", priority = 100)
})
public class ValidateReject extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        try {
            Claim claim = this.getClaimByClaimNumber(context);

            // Cancel claims and other non-return claims cannot be rejected; this check also guards
            // the ClaimReturn casts made later in ProcessReject and CompleteReject.
            if(!(claim instanceof ClaimReturn)) {
                throw new WorkflowException(WorkflowErrorType.NO_MORE_PROCESS);
            }

            ClaimReturn claimReturn = (ClaimReturn) claim;
            // A return that is already rejected is refused, so the status change and the webhook
            // event are not repeated. A null return status throws NullPointerException here, and
            // the catch below turns it into a WorkflowException.
            if(claimReturn.getReturnStatusType().equals(ReturnStatusType.CANCELLED) || claimReturn.getReturnStatusType().equals(ReturnStatusType.REJECTED)) {
                throw new WorkflowException(WorkflowErrorType.NO_MORE_PROCESS);
            }

        } catch (Exception e) {
            // Same handling as in ProcessReject: a WorkflowException passes through as is, and any
            // other exception is wrapped.
            if (e instanceof WorkflowException)
                throw e;
            else
                throw new WorkflowException(e);
        }

        return context;
    }

}
