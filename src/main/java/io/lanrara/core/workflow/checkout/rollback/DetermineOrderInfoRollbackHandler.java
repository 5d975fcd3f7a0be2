/*
 * Returns the order to its pre-submission state when the order-info step rolls back. The status
 * becomes CHECKOUT, the order number and submit date are cleared, and the order is saved through
 * the order service with the flag false.
 */
package io.lanrara.core.workflow.checkout.rollback;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.stereotype.Component;

@Component("blDetermineOrderInfoRollbackHandler")
public class DetermineOrderInfoRollbackHandler implements RollbackHandler<CheckoutSeed> {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity,
    		ProcessContext<CheckoutSeed> processContext,
    		Map<String, ActivityState> stateConfigurations)
                    throws RollbackFailureException {
        CheckoutSeed seed = processContext.getSeedData();
        Order order = seed.getOrder();
        // The complete-order rollback uses IN_PROCESS instead; this handler resets to CHECKOUT.
        order.setStatus(OrderStatusType.CHECKOUT);
        order.setOrderNumber(null);
        order.setSubmitDate(null);
        try {
            this.orderService.save(order, false);
        } catch (PricingException e) {
            // A PricingException is only printed and the method returns normally, so the workflow
            // treats this rollback as successful even though the save failed.
            ExceptionUtil.printStackTrace(e);
        }
    }
}
