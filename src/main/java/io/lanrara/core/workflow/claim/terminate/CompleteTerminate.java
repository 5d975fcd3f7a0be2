/*
 * Last registered step of the return-terminate processor at priority 300: it raises a
 * claim-return-terminated webhook event for the claim carried in the context's seed and returns
 * the context unchanged.
 */
package io.lanrara.core.workflow.claim.terminate;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "completeTerminateActivity", activities = @RegisterActivity.Activity(
        processor = "returnTerminateProcessor",
        priority = 300))
public class CompleteTerminate extends AbstractClaimActivity {

    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        // The seed's claim is cast to ClaimReturn, so this step expects the terminate request to
        // carry a return claim.
        WebhookCoreEvent.event(ClaimReturnEndpointType.CLAIM_RETURN_TERMINATED, (ClaimReturn) context.getSeedData().getClaim()).raise();
        return context;
    }
}
