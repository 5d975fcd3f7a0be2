/*
 * Records a sendback against a return claim. It copies an optional reference number onto the
 * claim, snapshots the claim's current return status, asks orderManagementService to collect the
 * return, and puts the returned claim back into the request. The snapshot is stored in a
 * ClaimActivityState under STAGE, so ProcessSendbackRollbackHandler can read it back by the same
 * key.
 */
package io.lanrara.core.workflow.claim.sendback;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(value = "processSendbackActivity",
        activities = @RegisterActivity.Activity(
                processor = "returnSendbackProcessor",
                priority = 200,
                rollbackHandler = "rcmProcessSendbackRollbackHandler"))
public class ProcessSendback extends AbstractClaimActivity {
    /**
     * Simple class name, used as the map key that the rollback handler looks up, so both sides
     * must use this constant.
     */
    public static final String STAGE = ProcessSendback.class.getSimpleName();

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context)
            throws Exception {
        ClaimOperationRequest operationRequest = context.getSeedData();
        Claim claim = operationRequest.getClaim();
        // Throws ClassCastException if the request carries a claim that is not a ClaimReturn.
        ClaimReturn returnClaim = (ClaimReturn) claim;

        String referenceNumber = operationRequest.getClaimRequest().getClaimRequestDTO().getReferenceNumber();
        // A null, empty or whitespace-only reference number leaves the claim's existing value
        // untouched.
        if (StringUtils.isNotBlank(referenceNumber)) {
            returnClaim.setReturnReferenceNumber(referenceNumber);
        }
        // The state is built and filled before collectClaimReturn runs, so the recorded status is
        // the one the claim had going in.
        ClaimActivityState<Order> rollbackState = new ClaimActivityState<>(
                STAGE,
                operationRequest.getTarget()
        );
        // The rollback handler restores the claim to the status type it had before collection.
        rollbackState.setReturnStatusType(returnClaim.getReturnStatusType());
        // The handler reads the claim through this request. Because operationRequest is the
        // context's seed data, the setClaim at the end of this method later swaps in the collected
        // claim, so a rollback writes the old status onto that returned object.
        rollbackState.setRequest(operationRequest);

        // The returned claim replaces the local one.
        claim = orderManagementService.collectClaimReturn(returnClaim);

        // Registration happens only when a handler is configured and automatic registration is
        // off; otherwise the state built above is simply dropped.
        if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(),
                    rollbackHandler, getStateConfigurations());

        }

        context.getSeedData().setClaim(claim);

        return context;
    }
}
