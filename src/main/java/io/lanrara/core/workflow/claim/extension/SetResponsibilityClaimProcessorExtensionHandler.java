/*
 * Copies the responsibility type of the chosen claim reason onto the claim request during
 * validation. It acts only for an estimation request or one flagged as a request process, and only
 * when a reason id is present. If no reason is found for that id, nothing is set and no error is
 * raised.
 */
package io.lanrara.core.workflow.claim.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.WorkflowException;
import org.dalnovan.core.order.domain.ClaimReason;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import javax.annotation.Resource;

@RegisterExtensionHandler(manager = "rcmClaimProcessorExtensionManager", priority = 100)
public class SetResponsibilityClaimProcessorExtensionHandler implements ClaimProcessorExtensionHandler {

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Override
    public void validateRequest(ClaimOperationRequest request) throws WorkflowException {
        ClaimRequestDTO requestDTO = request.getClaimRequest().getClaimRequestDTO();
        if ((EnumTypeUtil.equals(requestDTO.getClaimProcessorType(), ClaimProcessorType.ESTIMATION) || requestDTO.isRequestProcess()) && requestDTO.getReasonId() != null) {
            Long reasonId = requestDTO.getReasonId();
            ClaimReason reason = claimService.findClaimReasonById(reasonId);
            if (reason != null) {
                ResponsibilityType responsibilityType = reason.getResponsibilityType();
                // Set on both the claim request and its DTO, so code reading either one sees the
                // same responsibility.
                request.getClaimRequest().setResponsibilityType(responsibilityType);
                request.getClaimRequest().getClaimRequestDTO().setResponsibilityType(responsibilityType);
            }
        }
    }
}
