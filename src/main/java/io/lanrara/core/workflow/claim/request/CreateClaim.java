/*
 * Creates the claim for a cancel or return request (priority 300 in both processors) from the
 * request's target order. It stores the claim on the seed request and writes the claim number into
 * the result DTO. When a rollback handler is set and automatic registration is off, it also
 * records the claim id and request in a ClaimActivityState under this stage's key and registers
 * that state with the activity state manager for the named handler.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(value = "createClaimActivity", activities = {
        @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 300, rollbackHandler = "rcmCreateClaimRollbackHandler"),
        @RegisterActivity.Activity(processor = "returnRequestProcessor", priority = 300, rollbackHandler = "rcmCreateClaimRollbackHandler")
})
public class CreateClaim extends AbstractClaimActivity {

    public static final String STAGE = CreateClaim.class.getSimpleName();

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        ClaimOperationRequest request = context.getSeedData();

        // create claim
        Claim claim = this.orderManagementService.createClaim(request.getTarget(), request);

        // Later activities read the claim from here; CreateSubOrders and
        // CreateFulfillmentGroupItemDetailOnClaim both call request.getClaim().
        request.setClaim(claim);

        // set the claim number on the result
        ClaimResultDTO result = request.getResult();
        result.withClaimNumber(claim.getClaimNumber());

        ClaimActivityState<Order> rollbackState = new ClaimActivityState<>(STAGE, request.getTarget());

        // State is registered here only when a handler exists and automatic registration is
        // disabled; in every other case the state object built above goes unused.
        if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
            rollbackState.setClaimId(claim.getId());
            rollbackState.setRequest(request);

            // The shared state map is keyed by stage name, so a later put under the same key
            // replaces this entry.
            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
        }

        return context;
    }

}
