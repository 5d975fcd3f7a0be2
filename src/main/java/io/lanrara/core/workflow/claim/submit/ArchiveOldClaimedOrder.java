/*
 * Looks up the existing claimed order for the request's claim and moves it to archived state. When
 * a rollback handler is injected and automatic registration is off, it saves that order and the
 * request as rollback state. ArchiveOldClaimedOrderRollbackHandler can then restore the order.
 */
package io.lanrara.core.workflow.claim.submit;

import org.dalnovan.common.workflow.ProcessContext;
import io.lanrara.common.workflow.RegisterActivity;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.submit.rollback.ArchiveOldClaimedOrderRollbackHandler;
import io.lanrara.core.workflow.state.ClaimActivityState;

import io.lanrara.core.order.domain.Claim;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.Order;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <h2>기존 주문 보관 처리</h2>
 * <ul>
 *     <li>Claim 정보를 기반으로 기존 주문을 조회하고 보관처리합니다.</li>
 * </ul>
 * */
@RegisterActivity(value = "archiveOldClaimedOrderActivity",
        activities = @RegisterActivity.Activity(processor = "returnSubmitProcessor", priority = 300))
public class ArchiveOldClaimedOrder extends AbstractClaimActivity {

    /**
     * Fully qualified class name, unlike the simple name used by CreateClaimedOrder.
     * ArchiveOldClaimedOrderRollbackHandler looks up state by this exact constant.
     */
    public static final String STAGE = ArchiveOldClaimedOrder.class.getName();

    // 기존 주문 정보를 기억!
    public static final String ORIGIN_CLAIMED_ORDER = "ORIGIN_CLAIMED_ORDER";

    @Autowired
    protected ArchiveOldClaimedOrderRollbackHandler rollbackHandler;

    @Override
    public ProcessContext<ClaimOperationRequest> execute(final ProcessContext<ClaimOperationRequest> context) throws Exception {

        ClaimOperationRequest request = context.getSeedData();
        // The claim identifies which existing claimed order to archive. No null check is made
        // before the lookup.
        Claim claim = request.getClaim();

        // 기존 주문 조회
        ClaimedOrder claimedOrder = this.claimService.findClaimedOrderByClaim(claim);
        // 기존 주문을 보관상태로 처리
        this.claimService.archive(claimedOrder);

        // 상태지속 설정
        ClaimActivityState<Order> rollbackState = new ClaimActivityState<Order>(STAGE, request.getTarget());
        // Same gate as the other claim activities: state is recorded only with an injected handler
        // and manual registration.
        if (this.rollbackHandler != null && !this.getAutomaticallyRegisterRollbackHandler()) {
            rollbackState.getAttributes().put(ORIGIN_CLAIMED_ORDER, claimedOrder);
            // The request is stored too, but the rollback handler reads only the
            // ORIGIN_CLAIMED_ORDER attribute.
            rollbackState.setRequest(request);
            this.getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, this.getRollbackRegion(), this.rollbackHandler, this.getStateConfigurations());
        }

        return context;
    }
}
