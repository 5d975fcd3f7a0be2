package io.lanrara.core.workflow.checkout;

import io.lanrara.common.workflow.Activity;
import org.dalnovan.common.workflow.ProcessContext;
import io.lanrara.common.workflow.state.ActivityState;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;

import java.util.Map;

import org.dalnovan.core.order.service.type.OrderStatusType;
import org.springframework.stereotype.Component;

/**
 * Changes the order held in the seed only; it saves nothing, so the change lasts only if something
 * later persists the order.
 */
@Component("blCompleteOrderRollbackHandler")
public class CompleteOrderRollbackHandler implements RollbackHandler<CheckoutSeed> {
  /**
   * <p>
   * Moves the order back to in process and removes the order number and submit date so that
   * they can be regenerated when the user retries.
   * </p>
   */
  public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity, ProcessContext<CheckoutSeed> processContext, Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
    // The seed is read from the context, so this handler acts on whatever order the checkout is
    // currently carrying.
    CheckoutSeed seed = processContext.getSeedData();
    seed.getOrder().setStatus(OrderStatusType.IN_PROCESS);
    seed.getOrder().setOrderNumber(null);
    seed.getOrder().setSubmitDate(null);
  }
}
