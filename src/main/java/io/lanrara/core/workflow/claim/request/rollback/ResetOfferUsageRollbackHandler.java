/*
 * Reverts offer audit records when a claim workflow rolls back past the ResetOfferUsage step. The
 * OfferActivityState stored for that stage holds a list of offer audit ids. For cancel claims,
 * those ids are passed to the offer service's revertOfferAudits.
 */
package io.lanrara.core.workflow.claim.request.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.ResetOfferUsage;
import io.lanrara.core.workflow.state.OfferActivityState;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.offer.service.OfferService;
import org.springframework.stereotype.Service;

@Service("rcmResetOfferUsageRollbackHandler")
public class ResetOfferUsageRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @SuppressWarnings("unchecked")
    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity, ProcessContext<ClaimOperationRequest> processContext, Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
        if(MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(ResetOfferUsage.STAGE)) {
            // The state under this stage must be an OfferActivityState, unlike the
            // ClaimActivityState used by the other claim steps.
            OfferActivityState state = (OfferActivityState)stateConfigurations.get(ResetOfferUsage.STAGE);
            // A null or empty id list ends the rollback without calling the offer service.
            if (CollectionUtils.isNotEmpty(state.getOfferAuditIds())) {
                List<Long> removedOfferAuditIds = state.getOfferAuditIds();
                // As in the inventory rollback, only CANCEL claims are reverted; for other claim
                // types the ids are ignored.
                if(processContext.getSeedData().getClaim().getClaimType().equals(ClaimType.CANCEL)) {
                    offerService.revertOfferAudits(removedOfferAuditIds);
                }
            }
        }
    }
}
