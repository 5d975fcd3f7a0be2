/*
 * Declares hooks that let handlers replace parts of claim processing, covering fee and charge
 * amounts, refunds and the step after a claim request. Every method defaults to NOT_HANDLED and
 * never touches its ExtensionResultHolder. An implementation therefore overrides only the hooks it
 * needs and hands its result back by setting the holder it receives.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.List;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;

public interface OrderManagementServiceExtensionHandler extends ExtensionHandler {
    // This can change the way of calculating imputedFeeAmount
    default ExtensionResultStatusType calculateImputedFee(ExtensionResultHolder<Money> erh,
                                                          ClaimRequestDTO claimRequestDTO,
                                                          Order target,
                                                          Order temporary,
                                                          boolean buyerFault
    ) {
        // An override receives both the target order and a temporary order along with the
        // buyerFault flag, and returns its amount in erh.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    // This can change the way of calculating returnFulfillmentCharge
    default ExtensionResultStatusType calculateReturnFulfillmentCharge(ExtensionResultHolder<Money> erh,
                                                                       ClaimRequest claimRequest,
                                                                       Order target,
                                                                       boolean buyerFault
    ) {
        // Unlike the imputed fee hook, this one takes a ClaimRequest rather than a ClaimRequestDTO
        // and gets no temporary order.
        return ExtensionResultStatusType.NOT_HANDLED;
    }


    // this is the extension to process after claim request step. ex, action plan, update status and so on.
    default ExtensionResultStatusType postProcessingClaimRequest(ExtensionResultHolder<ClaimResultDTO> erh,
                                                                 ClaimOperationRequest claimOperationRequest) {
        // An override places its ClaimResultDTO in erh.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Handlers of this type count as enabled unless they override this.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * This is the only hook here declared to throw WorkflowException, though the default never
     * throws; an override puts the estimated refund in erh.
     */
    default ExtensionResultStatusType overrideSimulateRefundAmount(
            ClaimRequest claimRequest,
            PlacedOrder placedOrder,
            Order targetOrder,
            ClaimType claimType,
            ExtensionResultHolder<EstimateRefundDTO> erh
    ) throws WorkflowException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * An override receives the refund estimate and the claim, and returns the claim's refund
     * payments as a list in erh.
     */
    default ExtensionResultStatusType overrideClaimRefundPayments(EstimateRefundDTO estimateRefundDTO, Claim claim, ExtensionResultHolder<List<ClaimPayment>> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
