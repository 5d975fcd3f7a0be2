/*
 * Creates the follow-on orders for a new claim (priority 400 in both request processors). For a
 * ClaimCancel it builds a replaced order from the target order and stores it on the request. For a
 * RETURN claim it adds the claim to its placed order and saves that order; for an exchange return
 * it also creates an exchange order and links it to the claim. The created order goes into a
 * ClaimActivityState attribute, and that state is registered for rollback when a handler is set
 * and automatic registration is off.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(value = "createReplacedOrderActivity", activities = {
        @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 400, rollbackHandler = "rcmCreateSubOrdersRollbackHandler"),
        @RegisterActivity.Activity(processor = "returnRequestProcessor", priority = 400, rollbackHandler = "rcmCreateSubOrdersRollbackHandler")
})
public class CreateSubOrders extends AbstractClaimActivity {

    public static final String STAGE = CreateSubOrders.class.getSimpleName();
    // Attribute keys in the stage state that tell the rollback handler which kind of order was
    // created; one run sets at most one of them, because the cancel and return branches exclude
    // each other.
    public static final String CREATE_REPLACED_ORDER = "CREATE_REPLACED_ORDER";
    public static final String CREATE_EXCHANGE_ORDER = "CREATE_EXCHANGE_ORDER";

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        ClaimOperationRequest request = context.getSeedData();
        ClaimActivityState<Order> rollbackState = new ClaimActivityState<>(STAGE, request.getTarget());

        Claim claim = request.getClaim();

        // The cancel branch tests the claim's class, while the return branch tests its claim type;
        // a claim that matches neither creates no order and registers no state.
        if (claim instanceof ClaimCancel) {
            // create the replaced order
            ReplacedOrder replacedOrder = this.orderManagementService.createReplacedOrder(request.getTarget(), (ClaimCancel) request.getClaim(),
                    request.getClaimRequest());

            // CompleteRequest reads this order back and marks it CLAIMED when the cancel request
            // completes.
            request.setCreatedReplacedOrder(replacedOrder);

            // Create ReplacedOrder를 Rollback이 가능하도록 Rollback State에 등록
            if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
                rollbackState.getAttributes().put(CREATE_REPLACED_ORDER, replacedOrder);

                getStateConfigurations().put(STAGE, rollbackState);
                ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler,
                        getStateConfigurations());
            }

        } else if (claim.getClaimType().equals(ClaimType.RETURN)) {
            ClaimReturn claimReturn = (ClaimReturn) claim;

            PlacedOrder po = claimReturn.getPlacedOrder();
            // The placed order is saved with the claim added before the exchange order is created,
            // so a plain return ends after this save.
            po.getClaims().add(claim);

            orderService.save(po, false);

            // A return that is not an exchange registers no rollback state in this activity.
            if (claimReturn.isClaimExchange()) {
                // create exchange order
                ExchangeOrder exchangeOrder = this.orderManagementService.createExchangeOrder(request.getTarget(), claimReturn, request.getClaimRequest());

                claimReturn.setExchangeOrder(exchangeOrder);
                // The claim is saved again so that its link to the new exchange order is stored.
                this.claimService.save(claimReturn);

                if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
                    // Only the exchange order is kept for rollback; the placed-order save above
                    // gets no state entry.
                    rollbackState.getAttributes().put(CREATE_EXCHANGE_ORDER, exchangeOrder);

                    getStateConfigurations().put(STAGE, rollbackState);
                    ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler,
                            getStateConfigurations());
                }
            }
        }
        return context;
    }


}
