/*
 * Restores a claim's refund amount, return offer infos, imputed fees and payments from the
 * snapshot held in the ModifyClaim stage state, then saves it through the claim service. The state
 * map is keyed by stage name, and the snapshot is read from that state's attributes under
 * "CLONED_CLAIM". The live claim's three child lists are emptied first and then refilled with
 * copies of the snapshot's children. Each copy is re-pointed at the live claim, so the snapshot's
 * own objects never end up in the saved claim.
 */
package io.lanrara.core.workflow.claim.submit.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImputedFee;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.submit.ModifyClaim;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.stereotype.Service;

@Service(value = "rcmModifyClaimRollbackHandler")
public class ModifyClaimRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity,
                              ProcessContext<ClaimOperationRequest> processContext,
                              Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {

        // Nothing is restored or saved when the map is null, empty or has no ModifyClaim entry, so
        // a rollback for a run that never reached that stage does nothing.
        if (MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(ModifyClaim.STAGE)) {

            ClaimActivityState state = (ClaimActivityState) stateConfigurations.get(ModifyClaim.STAGE);

            ClaimReturn claim = (ClaimReturn) state.getRequest().getClaim();

            // The attribute must be present, because the snapshot is dereferenced below with no
            // null check.
            ClaimReturn clonedClaim = (ClaimReturn) state.getAttributes().get("CLONED_CLAIM");

            // Clearing before the copy steps matters: each copy step below is skipped when the
            // snapshot's list is empty, so the cleared live list is what makes the claim match an
            // empty snapshot.
            claim.getClaimPayments().clear();

            claim.getClaimReturnOfferInfos().clear();

            claim.getClaimReturnImputedFees().clear();

            claim.setRefundAmount(clonedClaim.getRefundAmount());

            if (CollectionUtils.isNotEmpty(clonedClaim.getClaimReturnOfferInfos())) {

                List<ClaimReturnOfferInfo> infos = new ArrayList<ClaimReturnOfferInfo>();

                for (ClaimReturnOfferInfo info : clonedClaim.getClaimReturnOfferInfos()) {
                    // Copies are made so the snapshot's objects stay untouched, and the
                    // back-reference is set so each copy belongs to the live claim that gets
                    // saved.
                    ClaimReturnOfferInfo newInfo = info.clone();
                    newInfo.setClaimReturn(claim);
                    infos.add(newInfo);
                }

                claim.setClaimReturnOfferInfos(infos);

            }

            if (CollectionUtils.isNotEmpty(clonedClaim.getClaimReturnImputedFees())) {

                List<ClaimReturnImputedFee> fees = new ArrayList<ClaimReturnImputedFee>();

                for (ClaimReturnImputedFee fee : clonedClaim.getClaimReturnImputedFees()) {
                    ClaimReturnImputedFee newFee = fee.clone();
                    newFee.setClaimReturn(claim);
                    fees.add(newFee);
                }

                claim.setClaimReturnImputedFees(fees);
            }

            if (CollectionUtils.isNotEmpty(clonedClaim.getClaimPayments())) {

                List<ClaimPayment> claimPayments = new ArrayList<ClaimPayment>();

                for (ClaimPayment payment : clonedClaim.getClaimPayments()) {
                    ClaimPayment pay = payment.clone();
                    pay.setClaim(claim);
                    claimPayments.add(pay);
                }

                claim.setClaimPayments(claimPayments);
            }

            // Runs only when the stage state was found, and persists the claim with all three
            // lists and the refund amount replaced.
            claimService.save(claim);
        }
    }
}
