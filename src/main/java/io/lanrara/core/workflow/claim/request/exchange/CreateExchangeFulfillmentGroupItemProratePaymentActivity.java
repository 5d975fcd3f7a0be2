/*
 * Prorates the exchange order's payments through the order management service and stores the order
 * back in the seed. It is registered at priority 9000 in exchangeOrderCreate, between detail
 * creation at 8000 and the completion step at 10000.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(	value = "rcmCreateExchangeFulfillmentGroupItemProratePaymentActivity"
					, activities = {
							@RegisterActivity.Activity(processor = "exchangeOrderCreate", priority = 9000),
					}
)
public class CreateExchangeFulfillmentGroupItemProratePaymentActivity
	extends AbstractCreateExchangeOrderActivity {
	
	@Override
	public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {
		ExchangeOrder exchangeOrder = context.getSeedData().getExchangeOrder();
		orderManagementService.calculateProratedPayments(exchangeOrder, exchangeOrder.getPayments());
		
		context.getSeedData().setExchangeOrder(exchangeOrder);
		return context;
	}

}
