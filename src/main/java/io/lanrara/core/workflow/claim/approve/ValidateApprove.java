/*
 * Validation step of returnApproveProcessor at priority 100 that changes nothing.
 */
package io.lanrara.core.workflow.claim.approve;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(
    value = "returnValidateApproveActivity",
    activities = {
        @RegisterActivity.Activity(
            processor = "returnApproveProcessor",
            priority = 100
        )
    }
)
public class ValidateApprove extends AbstractClaimActivity {
    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        // Results are discarded; the calls only dereference the seed data and its claim request,
        // so a missing one surfaces as a NullPointerException here.
        context.getSeedData().getClaimRequest().getClaimRequestDTO();
        context.getSeedData().getClaim();

        return context;
    }

}
