/*
 * Creates a claimed (return) order from the claim carried by the request and stores it back on
 * that request. When a rollback handler is injected and automatic registration is off, it records
 * the new order under CREATE_CLAIMED_ORDER and registers the state. On failure,
 * CreateClaimedOrderRollbackHandler can then delete that order.
 */
package io.lanrara.core.workflow.claim.request;

import org.dalnovan.common.workflow.ProcessContext;
import io.lanrara.common.workflow.RegisterActivity;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.rollback.CreateClaimedOrderRollbackHandler;
import io.lanrara.core.workflow.state.ClaimActivityState;

import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.Order;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <h2>회수주문 생성</h2>
 * <ul>
 *     <li>Claim 정보로 회수주문을 생성합니다.</li>
 * </ul>
 * */
@RegisterActivity(value = "createClaimedOrderActivity",
        activities = {
                @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 400),
                @RegisterActivity.Activity(processor = "returnRequestProcessor", priority = 400),
                @RegisterActivity.Activity(processor = "returnSubmitProcessor", priority = 500)
        })
public class CreateClaimedOrder extends AbstractClaimActivity {

    // Simple class name. CreateClaimedOrderRollbackHandler reads its saved state with this same
    // constant, so changing it keeps both sides in step.
    public static final String STAGE = CreateClaimedOrder.class.getSimpleName();

    // 회수주문
    public static final String CREATE_CLAIMED_ORDER = "CREATE_CLAIMED_ORDER";

    @Autowired
    protected CreateClaimedOrderRollbackHandler rollbackHandler;

    @Override
    public ProcessContext<ClaimOperationRequest> execute(final ProcessContext<ClaimOperationRequest> context) throws Exception {

        ClaimOperationRequest request = context.getSeedData();

        // 회수주문 생성
        ClaimedOrder claimedOrder = claimService.createClaimedOrder(request.getTarget(), request.getClaim(), request.getClaimRequest().getClaimRequestDTO().isEntire());
        // Put on the request so that later activities sharing this context can reach the created
        // order.
        request.setCreatedClaimedOrder(claimedOrder);

        // 상태지속 설정
        ClaimActivityState<Order> rollbackState = new ClaimActivityState<Order>(STAGE, request.getTarget());
        // State is registered only when a handler is injected and the framework is not registering
        // rollback handlers automatically. Otherwise no state is recorded and nothing is rolled
        // back here.
        if (this.rollbackHandler != null && !this.getAutomaticallyRegisterRollbackHandler()) {
            // The rollback handler casts this attribute back to ClaimedOrder, so the value stored
            // under this key must stay a ClaimedOrder.
            rollbackState.getAttributes().put(CREATE_CLAIMED_ORDER, claimedOrder);
            this.getStateConfigurations().put(STAGE, rollbackState);
            // Passes this activity's whole state map. The handler then picks out the STAGE entry.
            ActivityStateManagerImpl.getStateManager().registerState(this, context, this.getRollbackRegion(), this.rollbackHandler, this.getStateConfigurations());
        }

        return context;
    }
}
