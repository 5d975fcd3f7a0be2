/*
 * Builds and refreshes the result-tracking context for exchange order workflows. createContext
 * ties the context to the ExchangeOrder class and names it by the request's toString; when the
 * request already holds an exchange order, its id and current status are recorded. updateContext
 * reads the exchange order's current status again.
 */
package io.lanrara.core.workflow.claim;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.ResultTrackingProcessContextImpl;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.ExchangeOrder;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;

public class ExchangeOrderProcessContextFactory implements ProcessContextFactory<ExchangeOrderRequest, ExchangeOrderRequest> {

	@Override
	public ProcessContext<ExchangeOrderRequest> createContext(ExchangeOrderRequest seedData) throws WorkflowException {
		if (!(seedData instanceof ExchangeOrderRequest)) {
			throw new WorkflowException(
					"Seed data instance is incorrect. Required class is " + ExchangeOrderRequest.class.getName() + " but found class: " + seedData
							.getClass().getName());
		} else {
			ProcessContext<ExchangeOrderRequest> context = new ResultTrackingProcessContextImpl<ExchangeOrderRequest>(seedData, ExchangeOrder.class,
					seedData.toString());

			// A request without an exchange order gets a context with no target id or status.
			if (seedData.getExchangeOrder() != null) {
				context.setTargetEntityId(seedData.getExchangeOrder().getId());
				context.setPreviousStatus(EnumTypeUtil.getType(seedData.getExchangeOrder().getExchangeOrderStatusType()));
			}

			return context;
		}
	}

	public ProcessContext<ExchangeOrderRequest> updateContext(ProcessContext<ExchangeOrderRequest> context) {
		ExchangeOrder eo = context.getSeedData().getExchangeOrder();
		if (eo != null) {
			// The status goes into the previous-status slot and replaces the value set at
			// creation; nothing happens when the seed holds no exchange order.
			context.setPreviousStatus(EnumTypeUtil.getType(eo.getExchangeOrderStatusType()));
		}
		return context;
	}

}
