/*
 * Middle step (priority 200) of the return-reject processor: it looks up the claim by its claim
 * number, sets its return status to REJECTED and saves it through the claim service.
 */
package io.lanrara.core.workflow.claim.reject;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "processRejectActivity", activities = {
        @RegisterActivity.Activity(processor = "returnRejectProcessor", priority = 200)
})
public class ProcessReject extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        try {
            ClaimReturn claim = (ClaimReturn) this.getClaimByClaimNumber(context);

            claim.setReturnStatusType(ReturnStatusType.REJECTED);
            this.claimService.save(claim);

        } catch (Exception e) {

            // Every failure leaves as a WorkflowException: one that already has that type is
            // rethrown as is, and any other is wrapped in a new WorkflowException.
            if (e instanceof WorkflowException)
                throw e;
            else
                throw new WorkflowException(e);
        }

        return context;
    }
}
