/*
 * Final step of exchangeOrderCreate, registered at priority 10000. It marks the exchange order as
 * PAYMENT_REQUIRED and EXCHANGE_READY. When nothing is left to pay after applied payments, it
 * instead checks the order out at once, stamps the checkout and submit times, moves it to
 * RETURN_IN_PROCESS and assigns an order number. In both cases the order is then saved and put
 * back into the seed.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.workflow.checkout.CheckoutResponse;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.checkout.service.CheckoutService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;

@RegisterActivity(	value = "rcmCompleteCreateExchangeOrderActivity"
					, activities = {
							@RegisterActivity.Activity(processor = "exchangeOrderCreate", priority = 10000)
					}
)
public class CompleteCreateExchangeOrder
	extends AbstractCreateExchangeOrderActivity {

	@Resource(name="blCheckoutService")
	protected CheckoutService checkoutService;

	@Override
	public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {
		ExchangeOrder exchangeOrder = context.getSeedData().getExchangeOrder();
		
		exchangeOrder.setExchangeOrderStatusType(ExchangeOrderStatusType.PAYMENT_REQUIRED);
		exchangeOrder.setStatus(OrderStatusType.EXCHANGE_READY);
		
		// A null remaining total counts as nothing to pay. For example, a remaining total of 0 or
		// less goes through checkout here, while any positive amount leaves the order at
		// PAYMENT_REQUIRED.
		if (exchangeOrder.getTotalAfterAppliedPayments() == null || exchangeOrder.getTotalAfterAppliedPayments().greaterThan(Money.ZERO) == false) {
			CheckoutResponse checkoutResponse = this.checkoutService.performCheckout(exchangeOrder, null, null);
			// The order from the checkout response replaces the local reference, so the fields set
			// below land on the checked-out instance.
			exchangeOrder = (ExchangeOrder) checkoutResponse.getOrder();
			exchangeOrder.setCheckoutDate(LocalDateTime.now());
			exchangeOrder.setExchangeOrderStatusType(ExchangeOrderStatusType.RETURN_IN_PROCESS);
			exchangeOrder.setOrderNumber(determineOrderNumber(exchangeOrder));
			exchangeOrder.setSubmitDate(LocalDateTime.now());
		}
		
		try {
			exchangeOrder = (ExchangeOrder)orderService.save(exchangeOrder, false);
			context.getSeedData().setExchangeOrder(exchangeOrder);
			return context;
		} catch (PricingException e) {
			ExceptionUtil.printStackTrace(e);
			throw new WorkflowException(e);
		}
	}

	protected String determineOrderNumber(Order order) {
		return orderService.createOrderNumber(order);
	}

}
