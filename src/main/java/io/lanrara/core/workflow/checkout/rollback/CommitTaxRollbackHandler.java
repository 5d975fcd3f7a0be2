/*
 * Undoes the tax-commit step of checkout when the workflow rolls back. It reads the order from the
 * checkout seed and asks the tax service to cancel the taxes recorded for that order. The activity
 * and the stored activity states are not consulted.
 */
package io.lanrara.core.workflow.checkout.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.TaxService;
import org.dalnovan.core.pricing.service.exception.TaxException;
import org.springframework.stereotype.Component;

@Component("blCommitTaxRollbackHandler")
public class CommitTaxRollbackHandler implements RollbackHandler<CheckoutSeed> {

	@Resource(name = "blTaxService")
    protected TaxService taxService;

    public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity,
    		ProcessContext<CheckoutSeed> ctx,
    		Map<String, ActivityState> stateConfigurations)
                    throws RollbackFailureException {
        Order order = ctx.getSeedData().getOrder();
        try {
            this.taxService.cancelTax(order);
        } catch (TaxException e) {
            // A TaxException is wrapped with the order id and its cause, so the workflow sees this
            // rollback as failed instead of continuing.
            throw new RollbackFailureException("An exception occured cancelling taxes for order id: " + order.getId(), e);
        }
    }
}
