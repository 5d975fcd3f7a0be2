/*
 * Submits a return claim through orderManagementService after replacing the request's claim with a
 * fresh copy loaded by id, so the submission works on persisted data rather than the caller's
 * object. A clone of that reloaded claim is kept. When manual rollback registration applies, the
 * clone is stored with the claim id and request in a ClaimActivityState for the
 * rcmModifyClaimRollbackHandler.
 */
package io.lanrara.core.workflow.claim.submit;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(value = "modifyClaimActivity",
        activities = @RegisterActivity.Activity(processor = "returnSubmitProcessor", priority = 400, rollbackHandler = "rcmModifyClaimRollbackHandler")
)
public class ModifyClaim extends AbstractClaimActivity {
    /**
     * Fully qualified class name, unlike the simple name ProcessSendback uses, so any reader of
     * this state must use this constant.
     */
    public static final String STAGE = ModifyClaim.class.getName();

    public static final String CLONED_CLAIM = "CLONED_CLAIM";

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> processContext)
            throws Exception {
        ClaimOperationRequest operationRequest = processContext.getSeedData();
        ClaimReturn returnClaim = (ClaimReturn) operationRequest.getClaim();

        // reload the latest claim and keep a copy of it for rollback
        final ClaimReturn reloadLatestClaim = (ClaimReturn)claimService.findClaimById(returnClaim.getId());
        // The clone is taken before submitClaimReturn runs, so it holds the claim as it was before
        // submission.
        final ClaimReturn clonedReturnClaim = reloadLatestClaim.clone();
        operationRequest.setClaim(reloadLatestClaim);

        returnClaim = orderManagementService.submitClaimReturn(operationRequest);
        // The submitted claim replaces the reloaded one on the request that later activities and
        // the rollback state see.
        operationRequest.setClaim(returnClaim);

        ClaimActivityState<Order> rollbackState = new ClaimActivityState<>(
                STAGE,
                operationRequest.getTarget()
        );

        // The claim id, clone and request are attached only inside this branch; otherwise the
        // state object is dropped.
        if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
            rollbackState.setClaimId(returnClaim.getId());
            rollbackState.getAttributes().put(CLONED_CLAIM, clonedReturnClaim);
            rollbackState.setRequest(operationRequest);
            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, processContext, getRollbackRegion(),
                    rollbackHandler, getStateConfigurations());
        }

        return processContext;
    }
}
