/*
 * Validation step registered on the return-receive processor at priority 100, below ProcessReceive
 * at 200 and CompleteReceive at 400. Unlike ValidateReject it raises no WorkflowException of its
 * own and returns the same context unchanged.
 */
package io.lanrara.core.workflow.claim.receive;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "returnValidateReceiveActivity", activities = {
        @RegisterActivity.Activity(processor = "returnReceiveProcessor", priority = 100)
})
public class ValidateReceive extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        // only reads the claim request and the claim; no further checks are made
        ClaimRequestDTO claimRequestDTO = context.getSeedData().getClaimRequest().getClaimRequestDTO();
        Claim claim = context.getSeedData().getClaim();

        return context;
    }

}
