/*
 * Records on the claim request DTO whether the return claim is an exchange, copying the claim's
 * own flag so later steps that read the DTO see the persisted value. A claim that is not a
 * ClaimReturn fails the cast with ClassCastException before anything is set.
 */
package io.lanrara.core.workflow.claim.submit;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "validateSubmitActivity",
        activities = @RegisterActivity.Activity(processor = "returnSubmitProcessor", priority = 100)
)
public class ValidateSubmit extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context)
            throws Exception {
        ClaimOperationRequest operationRequest = context.getSeedData();
        ClaimRequestDTO claimRequestDTO = operationRequest.getClaimRequest().getClaimRequestDTO();

        ClaimReturn claim = (ClaimReturn) operationRequest.getClaim();
        claimRequestDTO.setExchangeClaim(claim.isClaimExchange());

        return context;
    }
}
