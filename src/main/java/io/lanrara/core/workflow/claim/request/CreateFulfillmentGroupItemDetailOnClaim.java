/*
 * Records fulfillment group item details for every item of a newly created claim (priority 500 in
 * both request processors, after CreateClaim has put the claim on the request). It picks a detail
 * type from the kind of claim, builds one form per claim item that pairs the cloned fulfillment
 * group item id with the claimed quantity, and sends all the forms in a single call to the detail
 * service, together with the placed order's customer and the claim id.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;

@RegisterActivity(value = "rcmCreateFulfillmentGroupItemDetailOnClaim", activities = {
        @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 500),
        @RegisterActivity.Activity(processor = "returnRequestProcessor", priority = 500)
})
public class CreateFulfillmentGroupItemDetailOnClaim extends AbstractClaimActivity {

    public static final String STAGE = CreateFulfillmentGroupItemDetailOnClaim.class.getSimpleName();

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        ClaimOperationRequest request = context.getSeedData();

        ClaimActivityState<Order> rollbackState = new ClaimActivityState<>(STAGE, request.getTarget());

        Claim claim = request.getClaim();


        // A ClaimCancel maps to CANCELLED; any other claim is cast to ClaimReturn and maps to
        // EXCHANGED when it is an exchange, otherwise to RETURNED. Example: a return whose
        // isClaimExchange() is true gives EXCHANGED.
        FulfillmentGroupItemDetailType type;
        if (claim instanceof ClaimCancel) {
            type = FulfillmentGroupItemDetailType.CANCELLED;
        } else {
            // A claim that is neither a ClaimCancel nor a ClaimReturn fails this cast with
            // ClassCastException.
            if (((ClaimReturn) claim).isClaimExchange()) {
                type = FulfillmentGroupItemDetailType.EXCHANGED;
            } else {
                type = FulfillmentGroupItemDetailType.RETURNED;
            }
        }

        List<FulfillmentItemForm> forms = new ArrayList<>();
        for (ClaimItem item : claim.getClaimItems()) {
            FulfillmentGroupItem fgi = item.getFulfillmentGroupItem();
            // The form takes the cloned id, not the fulfillment group item's own id.
            Long fgiId = fgi.getClonedId();

            // Example: two claim items with quantities 2 and 1 give two forms, (id, 2) and (id,
            // 1); items are never merged, even when they share a cloned id.
            forms.add(new FulfillmentItemForm(fgiId, item.getQuantity()));
        }

        // A claim with no items still calls the service, passing a zero-length array.
        this.fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetails(type, forms.toArray(new FulfillmentItemForm[0]), claim.getPlacedOrder().getCustomer(), claim.getId());

        return context;
    }
}
