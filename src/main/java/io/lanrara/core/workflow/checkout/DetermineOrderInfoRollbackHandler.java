/*
 * Compensates the order-information step of checkout. It returns the seed's order to IN_PROCESS,
 * clears its order number and submit date, and saves it.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.ProcessContext;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.common.workflow.state.RollbackFailureException;
import io.lanrara.common.workflow.state.RollbackHandler;

import java.util.Map;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("blDetermineOrderInfoRollbackHandler")
public class DetermineOrderInfoRollbackHandler implements RollbackHandler<CheckoutSeed> {

  @Autowired
  protected OrderService orderService;

  /**
   * <p>
   * Puts the order status back to in process, clears the order number and submit date, and saves the order
   * without repricing.
   */
  public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity, ProcessContext<CheckoutSeed> processContext, Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
    CheckoutSeed seed = (CheckoutSeed) processContext.getSeedData();
    Order order = seed.getOrder();

    // Status, number and submit date are reset together in memory before the save below writes
    // them.
    order.setStatus(OrderStatusType.IN_PROCESS);
    order.setOrderNumber(null);
    order.setSubmitDate(null);

    // The order is saved so the reverted fields persist. A PricingException is printed to standard
    // error and not rethrown, so this rollback never fails with one.
    try {
      orderService.save(order, false);
    } catch (PricingException e) {
      e.printStackTrace();
    }
  }
}
