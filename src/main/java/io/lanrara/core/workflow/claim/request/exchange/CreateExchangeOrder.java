/*
 * Registered at priority 100 in exchangeOrderCreate, below the other exchange activities here. It
 * builds an exchange order from the return claim through the order service and copies customer,
 * currency, name, email and phone from the target order. The device type comes from the current
 * session. The order is saved and the saved instance is stored in the seed; a PricingException
 * from the save is printed and rethrown as a WorkflowException.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.RequestUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.exception.PricingException;

@RegisterActivity(	value = "rcmCreateExchangeOrderActivity"
					, activities = {
							@RegisterActivity.Activity(processor = "exchangeOrderCreate", priority = 100)
					}
)
public class CreateExchangeOrder
	extends AbstractCreateExchangeOrderActivity {
	
	@Override
	public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {
		ClaimReturn claimReturn = context.getSeedData().getClaimReturn();
		Order target = context.getSeedData().getTarget();
		
		ExchangeOrder exchangeOrder = orderService.createExchangeOrder(claimReturn);
		
		exchangeOrder.setCustomer(target.getCustomer());
		exchangeOrder.setCurrency(target.getCurrency());
		exchangeOrder.setName(target.getName());
		exchangeOrder.setDeviceType(RequestUtil.getCurrentDeviceTypeFromSession());
		
		exchangeOrder.setEmailAddress(target.getEmailAddress());
		exchangeOrder.setPhoneNumber(target.getPhoneNumber());
		try {
			// The saved instance replaces the local one because later activities read the order
			// from the seed.
			exchangeOrder = (ExchangeOrder)orderService.save(exchangeOrder, false);
			context.getSeedData().setExchangeOrder(exchangeOrder);
			return context;
		} catch (PricingException e) {
			ExceptionUtil.printStackTrace(e);
			throw new WorkflowException(e);
		}
	}

}
