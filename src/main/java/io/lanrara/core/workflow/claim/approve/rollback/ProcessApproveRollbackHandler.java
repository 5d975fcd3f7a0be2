/*
 * Undoes ProcessApprove when returnApproveProcessor rolls back. If the state map holds
 * ProcessApprove's entry, the claim return from the stored request gets its pre-approval status
 * back, any exchange order attached to it is detached and deleted, and the claim return is saved.
 */
package io.lanrara.core.workflow.claim.approve.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.approve.ProcessApprove;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.stereotype.Service;

/**
 * Bean name matches the rollbackHandler named in ProcessApprove's registration.
 */
@Service("rcmProcessApproveRollbackHandler")
public class ProcessApproveRollbackHandler implements RollbackHandler<ClaimOperationRequest> {
    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;



    @Override
    public void rollbackState(
        Activity<? extends ProcessContext<ClaimOperationRequest>> activity,
        ProcessContext<ClaimOperationRequest> processContext,
        Map<String, ActivityState> stateConfigurations
    ) throws RollbackFailureException {
        // With a null or empty map, or no ProcessApprove entry, the handler does nothing.
        if (
            MapUtils.isNotEmpty(stateConfigurations) &&
            stateConfigurations.containsKey(ProcessApprove.STAGE)
        ) {
            ClaimActivityState state = (ClaimActivityState) stateConfigurations.get(ProcessApprove.STAGE);
            // Taken from the request held in the state rather than from processContext.
            Claim claim = state.getRequest().getClaim();
            ClaimReturn claimReturn = (ClaimReturn) claim;
            claimReturn.setReturnStatusType(state.getReturnStatusType());
            if (claimReturn.getExchangeOrder() != null) {
                ExchangeOrder eo = claimReturn.getExchangeOrder();
                // Cleared before deleteOrder so the claim return saved below no longer references
                // the deleted order.
                claimReturn.setExchangeOrder(null);
                orderService.deleteOrder(eo);
            }
            claimService.save(claimReturn);
        }
    }

}
