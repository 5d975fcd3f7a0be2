/*
 * Finishes the return-request-cancel workflow by handing the context to the base activity's shared
 * return-completion routine, along with the processor type and the endpoint type that mark the
 * claim's return request as cancelled. It is registered for returnRequestCancelProcessor at
 * priority 400, the highest of the activities registered for that processor here.
 */
package io.lanrara.core.workflow.claim.request.cancel;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(	value = "completeRequestCancelActivity", 
activities = {
		@RegisterActivity.Activity(processor = "returnRequestCancelProcessor", priority = 400)
})
public class CompleteRequestCancel extends AbstractClaimActivity {

	@Override
	public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
		return super.executeReturnActivityComplete(context, ClaimProcessorType.RETURN_REQUEST_CANCEL, ClaimReturnEndpointType.CLAIM_RETURN_REQUEST_CANCELLED);
	}

}
