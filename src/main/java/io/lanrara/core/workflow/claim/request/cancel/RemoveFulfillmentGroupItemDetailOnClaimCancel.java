/*
 * Archives the fulfillment group item details tied to a claim when its return request is cancelled
 * or rejected. For each claim item it collects the cloned id of that item's fulfillment group
 * item. It then passes the whole list, with the claim id, to the detail service in one call. The
 * same class runs in returnRequestCancelProcessor and in returnRejectProcessor, at priority 300 in
 * both.
 */
package io.lanrara.core.workflow.claim.request.cancel;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

@RegisterActivity(	value = "removeFulfillmentGroupItemDetailOnClaimCancelActivity", 
	activities = {
			@RegisterActivity.Activity(processor = "returnRequestCancelProcessor", priority = 300),
			@RegisterActivity.Activity(processor = "returnRejectProcessor", priority = 300)
})
public class RemoveFulfillmentGroupItemDetailOnClaimCancel extends AbstractClaimActivity {

	public static final String STAGE = RemoveFulfillmentGroupItemDetailOnClaimCancel.class.getSimpleName();
	
	public static final String ROLLBACK_KEY = "FGI_DETAILS";
	
	@Resource(name = "rcmFulfillmentGroupItemDetailService")
	protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;
	
	@Override
	public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context)
			throws Exception {
		Claim claim = context.getSeedData().getClaim();
		
		Long claimId = claim.getId();
		// The list gets one entry per claim item, so a cloned id shared by two items appears
		// twice.
		List<Long> targetIds = new ArrayList<>();
		for (ClaimItem item : claim.getClaimItems()) {
			FulfillmentGroupItem fgi = item.getFulfillmentGroupItem();
			// The cloned id is collected rather than getId(), and a null value goes into the list
			// unchanged.
			Long fgiId = fgi.getClonedId();
			targetIds.add(fgiId);
		}
		fulfillmentGroupItemDetailService.archiveFulfillmentGroupItemDetailsByClaimId(targetIds, claimId);
		return context;
	}

}
