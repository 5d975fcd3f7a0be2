/*
 * Approves the claim return held in the seed data and, when configured, records what a rollback
 * needs to undo that approval. The pre-approval status is captured,
 * orderManagementService.approveClaimReturn runs, and a ClaimActivityState keyed by STAGE is
 * registered with the state manager for rcmProcessApproveRollbackHandler. The approved claim
 * returned by the service is then written back into the seed data.
 */
package io.lanrara.core.workflow.claim.approve;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(
    value = "returnProcessApproveActivity",
    activities = {
        @RegisterActivity.Activity(
            processor = "returnApproveProcessor",
            priority = 200,
            rollbackHandler = "rcmProcessApproveRollbackHandler"
        )
    }
)
public class ProcessApprove extends AbstractClaimActivity {
    // Key under which the rollback state is stored; ProcessApproveRollbackHandler looks the state
    // up by the same constant.
    public static final String STAGE = ProcessApprove.class.getSimpleName();
    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        ClaimOperationRequest request = context.getSeedData();
        Claim claim = context.getSeedData().getClaim();
        // Read before the approval call so the rollback can restore it; both casts assume the
        // claim is a ClaimReturn and throw ClassCastException otherwise.
        ReturnStatusType previousStatusType = ((ClaimReturn) claim).getReturnStatusType();
        claim = orderManagementService.approveClaimReturn((ClaimReturn) claim);

        // state setting
        ClaimActivityState<Order> rollbackState = new ClaimActivityState<>(STAGE, request.getTarget());
        // State is registered manually only when a handler is set and automatic registration is
        // off, so a failure rolls back to the status the claim had before approval.
        if (rollbackHandler != null && ! getAutomaticallyRegisterRollbackHandler()) {
            rollbackState.setReturnStatusType(previousStatusType);
            // The stored request is the same seed object updated below, so the handler later reads
            // the approved claim from it.
            rollbackState.setRequest(request);
            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(),
                rollbackHandler, getStateConfigurations());
        }
        context.getSeedData().setClaim(claim);

        return context;
    }

}
