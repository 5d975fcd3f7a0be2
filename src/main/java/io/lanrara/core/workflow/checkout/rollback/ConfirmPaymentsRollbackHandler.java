/*
 * Reverses the payment transactions confirmed during checkout. It takes the activity state stored
 * under the key ValidateAndConfirmPaymentActivity, reads the payment transactions that state
 * recorded, and passes them with the seed's order to the gateway rollback service.
 */
package io.lanrara.core.workflow.checkout.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.payment.service.PaymentGatewayCheckoutRollbackService;
import io.lanrara.core.workflow.checkout.CheckoutSeed;
import io.lanrara.core.workflow.state.PaymentActivityState;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("blConfirmPaymentsRollbackHandler")
public class ConfirmPaymentsRollbackHandler implements RollbackHandler<CheckoutSeed> {
	protected static final Log LOG = LogFactory.getLog(ConfirmPaymentsRollbackHandler.class);

	@Autowired
	protected PaymentGatewayCheckoutRollbackService rollbackService;

	public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity,
			ProcessContext<CheckoutSeed> processContext,
			Map<String, ActivityState> stateConfiguration)
					throws RollbackFailureException {

		CheckoutSeed seed = processContext.getSeedData();
		// The key must equal the name under which the payment activity stored its state, and the
		// cast assumes that state is a PaymentActivityState.
		PaymentActivityState<Order> rollbackState = (PaymentActivityState<Order>) stateConfiguration.get("ValidateAndConfirmPaymentActivity");
		Order order = seed.getOrder();
		List<PaymentTransaction> transactions = rollbackState.getPaymentTransactions();
		try {
			// The transactions are handed over as a list, so one call covers every transaction
			// recorded for the order.
			rollbackService.rollbackPaymentTransactions(order, transactions);
		} catch (ServiceException e) {
			// The ServiceException's message becomes the RollbackFailureException's message, so
			// the workflow reports this rollback as failed.
			throw new RollbackFailureException(e.getMessage());
		}
	}

}
