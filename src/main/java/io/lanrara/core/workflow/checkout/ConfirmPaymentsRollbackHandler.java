/*
 * Compensates the payment confirmation step of checkout when the workflow rolls back. It reads the
 * payment transactions recorded in the state saved under ValidateAndConfirmPaymentActivity and
 * hands them, together with the seed's order, to the gateway rollback service.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.ProcessContext;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.common.workflow.state.RollbackFailureException;
import io.lanrara.common.workflow.state.RollbackHandler;
import io.lanrara.core.workflow.state.PaymentActivityState;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.PaymentGatewayCheckoutRollbackService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("blConfirmPaymentsRollbackHandler")
public class ConfirmPaymentsRollbackHandler implements RollbackHandler<CheckoutSeed> {

    protected static final Log LOG = LogFactory.getLog(ConfirmPaymentsRollbackHandler.class);

    @Autowired
    protected PaymentGatewayCheckoutRollbackService rollbackService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity, ProcessContext<CheckoutSeed> processContext, Map<String, ActivityState> stateConfiguration) throws RollbackFailureException {
        CheckoutSeed seed = processContext.getSeedData();
        // The state is looked up by activity name and cast directly, so the entry must exist and
        // hold a PaymentActivityState for the rollback to proceed.
        PaymentActivityState<Order> rollbackState = (PaymentActivityState<Order>) stateConfiguration.get("ValidateAndConfirmPaymentActivity");
        Order order = seed.getOrder();
        List<PaymentTransaction> transactions = rollbackState.getPaymentTransactions();
        // A ServiceException from the gateway is rethrown as a RollbackFailureException carrying
        // only its message, so the workflow sees a rollback failure.
        try {
            rollbackService.rollbackPaymentTransactions(order, transactions);
        } catch (ServiceException e) {
            throw new RollbackFailureException(e.getMessage());
        }
    }
}
