/*
 * Undoes the receive step when the workflow rolls back. It finds the state stored under the
 * ProcessReceive stage key, copies the saved return status onto the claim held in that state's
 * request, and saves the claim through the claim service. The workflow finds it by its bean name,
 * which ProcessReceive names as its rollbackHandler.
 */
package io.lanrara.core.workflow.claim.receive.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.receive.ProcessReceive;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.stereotype.Service;

@Service("rcmProcessReceiveRollbackHandler")
public class ProcessReceiveRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity, ProcessContext<ClaimOperationRequest> context,
                              Map<String, ActivityState> stateConfiguration) throws RollbackFailureException {

        // A null or empty map, or a map without the ProcessReceive key, means no state exists for
        // this stage, so nothing is restored and no exception is thrown.
        if (MapUtils.isNotEmpty(stateConfiguration) && stateConfiguration.containsKey(ProcessReceive.STAGE)) {

            // The stored value is assumed to be a ClaimActivityState; any other ActivityState type
            // causes a ClassCastException, not a RollbackFailureException.
            ClaimActivityState state = (ClaimActivityState) stateConfiguration.get(ProcessReceive.STAGE);

            Claim claim = state.getRequest().getClaim();
            ClaimReturn claimReturn = (ClaimReturn) claim;
            // Only the return status is taken from the state; any other field on the claim is
            // saved as it currently stands.
            claimReturn.setReturnStatusType(state.getReturnStatusType());

            this.claimService.save(claimReturn);
        }
    }
}
