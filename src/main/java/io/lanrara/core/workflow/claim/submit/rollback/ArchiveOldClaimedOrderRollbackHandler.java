/*
 * Reverses ArchiveOldClaimedOrder by un-archiving the claimed order it recorded. It sets that
 * order to REQUESTED status. Nothing happens unless the state map contains the
 * ArchiveOldClaimedOrder.STAGE key.
 */
package io.lanrara.core.workflow.claim.submit.rollback;

import io.lanrara.common.workflow.Activity;
import org.dalnovan.common.workflow.ProcessContext;
import io.lanrara.common.workflow.state.ActivityState;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.submit.ArchiveOldClaimedOrder;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.type.ClaimedStatusType;
import io.lanrara.core.order.service.ClaimService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ArchiveOldClaimedOrderRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Autowired
    protected ClaimService claimService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity
            , ProcessContext<ClaimOperationRequest> processContext
            , Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
        if (MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(ArchiveOldClaimedOrder.STAGE)) {
            ClaimActivityState state = (ClaimActivityState)stateConfigurations.get(ArchiveOldClaimedOrder.STAGE);
            ClaimedOrder claimedOrder = (ClaimedOrder) state.getAttributes().get(ArchiveOldClaimedOrder.ORIGIN_CLAIMED_ORDER);
            // The status is fixed at REQUESTED, not read from the order as it was before
            // archiving.
            this.claimService.unArchive(claimedOrder, ClaimedStatusType.REQUESTED);
        }
    }
}
