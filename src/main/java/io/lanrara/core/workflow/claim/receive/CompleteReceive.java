/*
 * Closing step of the return-receive processor (priority 400): it hands the whole job to the
 * shared completion routine inherited from AbstractClaimActivity, passing RETURN_RECEIVE as the
 * processor type and CLAIM_RETURN_RECEIVED as the webhook endpoint type.
 */
package io.lanrara.core.workflow.claim.receive;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "completeReceiveActivity", activities = {
        @RegisterActivity.Activity(processor = "returnReceiveProcessor", priority = 400)
})
public class CompleteReceive extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        return super.executeReturnActivityComplete(context, ClaimProcessorType.RETURN_RECEIVE,
                ClaimReturnEndpointType.CLAIM_RETURN_RECEIVED);
    }
}
