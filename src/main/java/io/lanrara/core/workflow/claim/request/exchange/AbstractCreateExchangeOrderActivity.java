/*
 * Base class for the exchangeOrderCreate activities, working on a ProcessContext of
 * ExchangeOrderRequest. Each subclass gets the injected order management, claim and order
 * services, so they all share one set of collaborators.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.service.OrderService;

public abstract class AbstractCreateExchangeOrderActivity extends BaseActivity<ProcessContext<ExchangeOrderRequest>> {

	@Resource(name = "rcmOrderManagementService")
	protected OrderManagementService orderManagementService;

	@Resource(name = "rcmClaimService")
	protected ClaimService claimService;
	
	@Resource(name = "blOrderService")
	protected OrderService orderService;
}
