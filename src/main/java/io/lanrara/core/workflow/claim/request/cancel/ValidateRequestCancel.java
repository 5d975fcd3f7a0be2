/*
 * Guards the return-request-cancel workflow. A missing claim is rejected with
 * INVALID_CLAIM_NUMBER, and then the extension manager's validateRequestCancel hook runs. The
 * cancel is allowed only when the return status is REQUESTED or APPROVED; any other status throws
 * CANNOT_CANCEL_RETURN_REQUEST. Its priority of 100 is the lowest among the activities registered
 * here for returnRequestCancelProcessor.
 */
package io.lanrara.core.workflow.claim.request.cancel;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(	value = "returnValidateRequestCancelActivity", 
	 				activities = {
	 							@RegisterActivity.Activity(processor = "returnRequestCancelProcessor",	priority = 100)
})
public class ValidateRequestCancel extends AbstractClaimActivity {
	
	@Override
	public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
		ClaimOperationRequest request = context.getSeedData();
		request.getClaimRequest().getClaimRequestDTO();
		
		Claim claim = context.getSeedData().getClaim();
		
		// claim이 없는 경우
		if (claim == null) {
			throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_NUMBER);
		}
		
		//extension manager
		extensionManager.getProxy().validateRequestCancel(request);
		
		// The cast assumes the claim is a ClaimReturn; any other Claim subtype throws
		// ClassCastException here.
		ClaimReturn claimReturn = (ClaimReturn) claim;
		//반품 상태 확인.
		ReturnStatusType returnStatusType = claimReturn.getReturnStatusType();
		if (!EnumTypeUtil.contains(
				returnStatusType, 
				new EnumType[]{ReturnStatusType.REQUESTED, 
				ReturnStatusType.APPROVED})
			) {
			throw new WorkflowException(WorkflowErrorType.CANNOT_CANCEL_RETURN_REQUEST);
		}
 	 	
		return context;
	}

}
