/*
 * Undoes the cancel step recorded under ProcessRequestCancel.STAGE when the workflow rolls back.
 * It reads the ClaimActivityState saved for that stage and restores the return status kept in that
 * state onto the claim taken from the state's request. It then saves that claim through the claim
 * service. A null or empty state map, or a map with no entry for the stage, leaves everything
 * untouched.
 */
package io.lanrara.core.workflow.claim.request.cancel.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.cancel.ProcessRequestCancel;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.stereotype.Service;

@Service
public class ProcessRequestCancelRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

	@Resource(name = "rcmClaimService")
	protected ClaimService claimService;
	
	@Override
	public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity,
			ProcessContext<ClaimOperationRequest> processContext, Map<String, ActivityState> stateConfigurations)
			throws RollbackFailureException {

		
		if (MapUtils.isNotEmpty(stateConfigurations)) {
			if (stateConfigurations.containsKey(ProcessRequestCancel.STAGE)) {
				// The stored state is cast to ClaimActivityState, so whatever saved it under this
				// key must have used that type.
				ClaimActivityState state = (ClaimActivityState) stateConfigurations.get(ProcessRequestCancel.STAGE);
				Claim claim = state.getRequest().getClaim();
				ClaimReturn claimReturn = (ClaimReturn) claim;
				claimReturn.setReturnStatusType(state.getReturnStatusType());
				claimService.save(claimReturn);
			}
		}
	}

}
