/*
 * Cancel-processor activity that removes the cancelled order's offer usage audits for broken
 * offers marked restorable. It keeps the removed audit ids in an OfferActivityState so a custom
 * rollback handler can restore them. Nothing is removed or registered when the claim has no broken
 * offers.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.BrokenOffer;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.OfferActivityState;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(value = "resetOfferUsageActivity",
    activities =
    @RegisterActivity.Activity(processor = "cancelRequestProcessor",
        priority = 600,
        rollbackHandler = "rcmResetOfferUsageRollbackHandler"))
public class ResetOfferUsage extends AbstractClaimActivity {

    public static final String STAGE = ResetOfferUsage.class.getSimpleName();

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context)
        throws Exception {

        ClaimOperationRequest seed = context.getSeedData();
        // The cast requires the seed's claim to be a ClaimCancel; any other claim class throws
        // ClassCastException here.
        ClaimCancel claim = (ClaimCancel) seed.getClaim();

        List<BrokenOffer> brokenOffers = claim.getBrokenOffers();
        if (CollectionUtils.isNotEmpty(brokenOffers)) {

            List<Long> offerIds = new ArrayList<>();
            for (BrokenOffer brokenOffer : brokenOffers) {
                // Only restorable offers are collected; if none are restorable, removeOfferAudits
                // is still called, with an empty id list.
                if (brokenOffer.getOfferInfo().isAbleRestore()) {
                    offerIds.add(brokenOffer.getOfferInfo().getOffer().getId());
                }
            }

            // Audits are removed against the original placed order's id, and the ids the service
            // returns as removed are what the rollback state keeps.
            Long originOrderId = claim.getPlacedOrder().getId();
            List<Long> removedAuditIds = offerService.removeOfferAudits(originOrderId, offerIds);

            OfferActivityState<Order> rollbackState = new OfferActivityState<>(STAGE, seed.getTarget());
            rollbackState.setOfferAuditIds(removedAuditIds);

            // custom rollback handler
            if ((rollbackHandler != null) && !getAutomaticallyRegisterRollbackHandler()) {
                // Registered by hand only with a rollback handler set and automatic registration
                // off, the same rule IncrementInventory uses.
                getStateConfigurations().put(STAGE, rollbackState);
                ActivityStateManagerImpl.getStateManager().registerState(this,
                    context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
            }
        }

        return context;
    }

}
