/*
 * Applies the receive step of a return claim (priority 200). It reads the seed claim and the
 * requested responsibility type, asks the order management service to record the receipt, and
 * stores the claim that the service returns back in the seed data for the activities that follow.
 */
package io.lanrara.core.workflow.claim.receive;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "processReceiveActivity", activities = {
        @RegisterActivity.Activity(processor = "returnReceiveProcessor", priority = 200, rollbackHandler = "rcmProcessReceiveRollbackHandler")
})
public class ProcessReceive extends AbstractClaimActivity {

    // Key under which ProcessReceiveRollbackHandler looks up this stage's state; it equals the
    // simple class name, "ProcessReceive".
    public static final String STAGE = ProcessReceive.class.getSimpleName();

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        Claim claim = context.getSeedData().getClaim();
        ClaimRequestDTO claimRequestDTO = context.getSeedData().getClaimRequest().getClaimRequestDTO();

        // The cast assumes the seed claim is a ClaimReturn, so any other Claim subtype fails here
        // with ClassCastException.
        claim = this.orderManagementService.receiveClaimReturn((ClaimReturn) claim, claimRequestDTO.getResponsibilityType());
        // The instance returned by the service replaces the seed claim, so later activities read
        // the received claim rather than the one from before the call.
        context.getSeedData().setClaim(claim);

        return context;
    }


}
