/*
 * Prepares a return submission by rebuilding the claim request DTO from the persisted claim and
 * then asking orderManagementService to simulate the refund. The rebuild sets the order number,
 * replaces the item list with one entry per claim item, and forces the processor type to
 * RETURN_SUBMIT. The simulation uses that rebuilt request, so the two steps must run in this
 * order, and a simulated result flagged as an error stops the workflow with a WorkflowException.
 */
package io.lanrara.core.workflow.claim.submit;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "prepareSubmitActivity",
        activities = @RegisterActivity.Activity(processor = "returnSubmitProcessor", priority = 200)
)
public class PrepareSubmit extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context)
            throws Exception {
        ClaimOperationRequest operationRequest = context.getSeedData();

        // update requested claim request dto using persisted claim information
        setRequestedClaimRequestDTO(operationRequest);
        setEstimateRefundDTO(operationRequest);
        return context;
    }

    private void setRequestedClaimRequestDTO(ClaimOperationRequest operationRequest) {
        ClaimRequestDTO claimRequestDTO = operationRequest.getClaimRequest()
                .getClaimRequestDTO();

        Claim claim = operationRequest.getClaim();
        claimRequestDTO.setOrderNumber(claim.getPlacedOrder().getOrderNumber());

        List<ClaimItemRequestDTO> claimItemRequestDTOs = new ArrayList<>();
        // Any items sent by the caller are discarded. Each persisted claim item yields one DTO
        // carrying its quantity and the cloned id of its fulfillment group item, and a claim with
        // no items produces an empty list.
        for (ClaimItem claimItem : claim.getClaimItems()) {
            ClaimItemRequestDTO claimItemRequestDTO = new ClaimItemRequestDTO();
            claimItemRequestDTO.setQuantity(claimItem.getQuantity());
            claimItemRequestDTO.setFulfillmentGroupItemId(claimItem.getFulfillmentGroupItem().getClonedId());
            claimItemRequestDTOs.add(claimItemRequestDTO);
        }

        claimRequestDTO.setClaimItems(claimItemRequestDTOs);
        claimRequestDTO.setClaimProcessorType(ClaimProcessorType.RETURN_SUBMIT);
        // Hands the same DTO object back to the claim request that already held it.
        operationRequest.getClaimRequest().withClaimRequestDTO(claimRequestDTO);
    }

    private void setEstimateRefundDTO(ClaimOperationRequest operationRequest) throws WorkflowException {
        EstimateRefundDTO estimateRefundDTO = orderManagementService
                .simulateRefundAmount(operationRequest.getPlacedOrder(), operationRequest.getClaimRequest());

        // A null error, or one not flagged as an error, lets the estimate through; only a flagged
        // error aborts.
        if (estimateRefundDTO.getError() != null && estimateRefundDTO.getError().isError()) {
            throw new WorkflowException(estimateRefundDTO.getError());
        }

        // Stored on the request so later activities can read it.
        operationRequest.setEstimateRefundDTO(estimateRefundDTO);
    }
}
