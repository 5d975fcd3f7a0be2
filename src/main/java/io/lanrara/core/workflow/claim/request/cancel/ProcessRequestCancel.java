/*
 * Cancels the return claim carried in the workflow seed through the order management service. It
 * then puts the claim that call returns back into the seed, so later activities in
 * returnRequestCancelProcessor work on the updated claim.
 */
package io.lanrara.core.workflow.claim.request.cancel;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(	value = "processRequestCancelActivity", 
activities = {
		@RegisterActivity.Activity(processor = "returnRequestCancelProcessor", priority = 200)
})
public class ProcessRequestCancel extends AbstractClaimActivity {

	// Key that ProcessRequestCancelRollbackHandler uses to look up the state saved for this stage.
	public static final String STAGE = ProcessRequestCancel.class.getSimpleName();
	
	@Override
	public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
		Claim claim = context.getSeedData().getClaim();
		
		claim = orderManagementService.cancelClaimReturn((ClaimReturn) claim);
		context.getSeedData().setClaim(claim);
		
		return context;
	}

}
