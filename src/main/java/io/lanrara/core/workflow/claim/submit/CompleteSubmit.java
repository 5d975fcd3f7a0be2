/*
 * Finishes the return-submit workflow by delegating to the inherited executeReturnActivityComplete
 * with RETURN_SUBMIT and the CLAIM_RETURN_SUBMITTED endpoint type. Its priority of 1000 is the
 * highest value registered to returnSubmitProcessor in these files, and ExchangeOrderSubmit makes
 * the same call with the same arguments for exchange claims.
 */
package io.lanrara.core.workflow.claim.submit;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "completeSubmitActivity",
        activities = @RegisterActivity.Activity(processor = "returnSubmitProcessor", priority = 1000)
)
public class CompleteSubmit extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context)
            throws Exception {
        return super.executeReturnActivityComplete(context,
                ClaimProcessorType.RETURN_SUBMIT,
                ClaimReturnEndpointType.CLAIM_RETURN_SUBMITTED
        );
    }
}
