/*
 * Rollback handler registered for the VoidPayment stage of a claim workflow.
 */
package io.lanrara.core.workflow.claim.request.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.VoidPayment;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.stereotype.Service;

@Service("rcmRefundPaymentRollbackHandler")
public class RefundPaymentRollbackHandler implements RollbackHandler<ClaimOperationRequest> {
    @SuppressWarnings("unchecked")
    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity, ProcessContext<ClaimOperationRequest> processContext, Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
        // When a state was recorded under VoidPayment.STAGE, it is looked up and cast to
        // ClaimActivityState. The shown code changes no order, payment or persisted data, so a
        // rollback past this stage leaves payments as they are.
        if(MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(VoidPayment.STAGE)) {
            ClaimActivityState state = (ClaimActivityState)stateConfigurations.get(VoidPayment.STAGE);
        }
    }
}
