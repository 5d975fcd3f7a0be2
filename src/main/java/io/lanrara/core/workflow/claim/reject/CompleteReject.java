/*
 * Final step of the return-reject processor (priority 400). It loads the claim by its claim number
 * and raises the CLAIM_RETURN_REJECTED webhook event for it, then returns the context unchanged.
 */
package io.lanrara.core.workflow.claim.reject;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "completeRejectActivity", activities = {
        @RegisterActivity.Activity(processor = "returnRejectProcessor", priority = 400)
})
public class CompleteReject extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        // ValidateReject, at priority 100 on the same processor, throws for any claim that is not
        // a ClaimReturn, and this cast relies on that check.
        ClaimReturn claim = (ClaimReturn) this.getClaimByClaimNumber(context);
        WebhookCoreEvent.event(ClaimReturnEndpointType.CLAIM_RETURN_REJECTED, claim).raise();

        return context;
    }
}
