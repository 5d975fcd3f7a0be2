/*
 * Ends the return-sendback workflow by passing the context to the inherited
 * executeReturnActivityComplete with the RETURN_SENDBACK processor type and the
 * CLAIM_RETURN_SENDBACK endpoint type. It is registered to returnSendbackProcessor at priority
 * 400, the highest value of the three sendback activities here, and adds no logic of its own.
 */
package io.lanrara.core.workflow.claim.sendback;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "completeSendbackActivity",
        activities = @RegisterActivity.Activity(processor = "returnSendbackProcessor", priority = 400)
)
public class CompleteSendback extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(
            ProcessContext<ClaimOperationRequest> processContext) throws Exception {
        return super.executeReturnActivityComplete(processContext,
                ClaimProcessorType.RETURN_SENDBACK,
                ClaimReturnEndpointType.CLAIM_RETURN_SENDBACK
        );
    }
}
