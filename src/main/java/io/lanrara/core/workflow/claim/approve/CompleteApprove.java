/*
 * Registered under returnApproveProcessor at priority 400, above ValidateApprove at 100 and
 * ProcessApprove at 200. It adds no logic of its own: execute hands the context to the inherited
 * executeReturnActivityComplete, tagged with the RETURN_APPROVE processor type and the
 * CLAIM_RETURN_APPROVED webhook endpoint type.
 */
package io.lanrara.core.workflow.claim.approve;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(
    value = "completeApproveActivity",
    activities = {
        @RegisterActivity.Activity(
            processor = "returnApproveProcessor",
            priority = 400
        )
    }
)
public class CompleteApprove extends AbstractClaimActivity {
    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        return super.executeReturnActivityComplete(
            context,
            ClaimProcessorType.RETURN_APPROVE,
            ClaimReturnEndpointType.CLAIM_RETURN_APPROVED
        );
    }

}
