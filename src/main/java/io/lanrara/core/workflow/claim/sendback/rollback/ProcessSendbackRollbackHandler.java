/*
 * Undoes ProcessSendback when the workflow rolls back. It looks up the ClaimActivityState saved
 * under ProcessSendback.STAGE, writes the recorded return status back onto the claim held in that
 * state's request, and persists the claim through the claim service. The handler is found by its
 * bean name, which must match the rollbackHandler named in ProcessSendback's registration.
 */
package io.lanrara.core.workflow.claim.sendback.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.sendback.ProcessSendback;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.stereotype.Service;

@Service("rcmProcessSendbackRollbackHandler")
public class ProcessSendbackRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity,
                              ProcessContext<ClaimOperationRequest> processContext,
                              Map<String, ActivityState> stateConfiguration) throws RollbackFailureException {
        // A null or empty map, or one without the ProcessSendback key, makes the rollback a no-op
        // rather than an error.
        if (MapUtils.isNotEmpty(stateConfiguration) && stateConfiguration.containsKey(ProcessSendback.STAGE)) {
            ClaimActivityState state = (ClaimActivityState) stateConfiguration.get(ProcessSendback.STAGE);
            // This is the claim returned by collectClaimReturn, because ProcessSendback sets it on
            // this same request before it finishes.
            Claim claim = state.getRequest().getClaim();
            ClaimReturn returnClaim = (ClaimReturn) claim;

            returnClaim.setReturnStatusType(state.getReturnStatusType());
            claimService.save(returnClaim);
        }
    }
}
