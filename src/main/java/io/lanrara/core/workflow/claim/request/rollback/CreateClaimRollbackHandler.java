/*
 * Undoes the claim made by the CreateClaim step when a claim workflow rolls back. The claim comes
 * from the ClaimActivityState stored under CreateClaim.STAGE rather than from the process seed
 * data. For a cancel claim, the replaced orders of its placed order are deleted first. Every claim
 * item is then detached from its fulfillment group item. The fulfillment item details tied to this
 * claim are archived, and finally the claim itself is archived through the order management
 * service.
 */
package io.lanrara.core.workflow.claim.request.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.CreateClaim;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.stereotype.Service;

@Service("rcmCreateClaimRollbackHandler")
public class CreateClaimRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name="rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity, ProcessContext<ClaimOperationRequest> processContext, Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
        if(MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(CreateClaim.STAGE)) {
            // The cast assumes the state stored for this stage is a ClaimActivityState; any other
            // type fails with ClassCastException.
            ClaimActivityState state = (ClaimActivityState)stateConfigurations.get(CreateClaim.STAGE);
            Claim claim = state.getRequest().getClaim();
            if (claim instanceof ClaimCancel) {
                for (ReplacedOrder replacedOrder : CollectionUtils.emptyIfNull(claim.getPlacedOrder().getReplacedOrders())) {
                    orderService.deleteOrder(replacedOrder);
                }
            }
            Long claimId = claim.getId();
            List<Long> targetIds = new ArrayList<>();
            for (ClaimItem item : claim.getClaimItems()) {
                FulfillmentGroupItem fgi = item.getFulfillmentGroupItem();
                // The item is removed from the fulfillment group item's own collection, and the
                // owning group is saved, so each unlinking is persisted per item.
                fgi.getClaimItems().remove(item);
                fulfillmentGroupService.save(fgi.getFulfillmentGroup());
                // The cloned id is collected, not the item's own id; two claim items sharing one
                // fulfillment group item add that id twice.
                Long fgiId = fgi.getClonedId();
                targetIds.add(fgiId);
            }
            // Details are archived before the claim itself, using the ids gathered above together
            // with the claim id.
            fulfillmentGroupItemDetailService.archiveFulfillmentGroupItemDetailsByClaimId(targetIds, claimId);
            this.orderManagementService.archive(claim);
        }
    }
}
