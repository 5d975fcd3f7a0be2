/*
 * Rejects a partial claim that would split a product-bundle child item. For a request that is
 * neither entire nor an exchange, each claimed item is loaded, traced back to its originating item
 * through its cloned id, and checked against that item's full quantity.
 */
package io.lanrara.core.workflow.claim.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;

@RegisterExtensionHandler(manager = "rcmClaimProcessorExtensionManager", priority = 100)
public class ProductBundleClaimRequestClaimProcessorExtensionHandler implements ClaimProcessorExtensionHandler {

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Override
    public void validateRequest(ClaimOperationRequest request) throws WorkflowException {
        ClaimRequestDTO requestDTO = request.getClaimRequest().getClaimRequestDTO();
        if (!requestDTO.isEntire() && !requestDTO.isExchangeClaim()) {
            List<ClaimItemRequestDTO> claimItems = requestDTO.getClaimItems();
            for (ClaimItemRequestDTO item : claimItems) {
                Long targetFgItemId = item.getFulfillmentGroupItemId();
                int requestQuantity = item.getQuantity();
                FulfillmentGroupItem targetItem = fulfillmentGroupService.findFulfillmentGroupItemById(targetFgItemId);
                FulfillmentGroupItem originTargetItem = targetItem;
                // An item whose id equals its cloned id is its own origin. Otherwise the origin is
                // loaded: for item 12 cloned from item 5, the checks below use item 5.
                if (!targetItem.getId().equals(targetItem.getClonedId())) {
                    originTargetItem = fulfillmentGroupService.findFulfillmentGroupItemById(targetItem.getClonedId());
                }
                // Bundle children must be claimed whole. With an origin quantity of 3, a request
                // for 2 throws and a request for 3 passes; non-bundle items are never rejected
                // here.
                if (originTargetItem.getOrderItem().isBundleChildOrderItem() && originTargetItem.getQuantity() != requestQuantity) {
                    throw new WorkflowException(WorkflowErrorType.CANNOT_PARTIAL_CLAIM_DUE_TO_PRODUCT_BUNDLE);
                }
            }
        }
    }
}
