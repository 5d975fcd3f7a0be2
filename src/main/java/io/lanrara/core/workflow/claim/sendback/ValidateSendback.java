/*
 * Has the lowest priority value (100) of the sendback activities on returnSendbackProcessor. It
 * reads the claim request DTO and the claim from the seed data and returns the context unchanged,
 * so it can halt the workflow only through a NullPointerException along those getter chains.
 */
package io.lanrara.core.workflow.claim.sendback;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "validateSendbackActivity",
        activities = @RegisterActivity.Activity(processor = "returnSendbackProcessor", priority = 100)
)
public class ValidateSendback extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context)
            throws Exception {
        ClaimOperationRequest operationRequest = context.getSeedData();
        ClaimRequestDTO claimRequestDTO = operationRequest.getClaimRequest().getClaimRequestDTO();

        Claim claim = operationRequest.getClaim();

        return context;
    }
}
