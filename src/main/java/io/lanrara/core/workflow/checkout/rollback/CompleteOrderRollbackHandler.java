/*
 * Reverts order completion in memory: the seed's order goes back to IN_PROCESS and loses its order
 * number and submit date.
 */
package io.lanrara.core.workflow.checkout.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.Map;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.springframework.stereotype.Component;

@Component("blCompleteOrderRollbackHandler")
public class CompleteOrderRollbackHandler implements RollbackHandler<CheckoutSeed> {

    public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity,
    		ProcessContext<CheckoutSeed> processContext,
    		Map<String, ActivityState> stateConfigurations)
                    throws RollbackFailureException {
        // Nothing is saved here; the changes stay on the order object held by the seed.
        CheckoutSeed seed = ((CheckoutSeed)processContext.getSeedData());
        // The order-info rollback handler resets to CHECKOUT instead and also saves the order.
        seed.getOrder().setStatus(OrderStatusType.IN_PROCESS);
        seed.getOrder().setOrderNumber(null);
        seed.getOrder().setSubmitDate(null);
    }
}
