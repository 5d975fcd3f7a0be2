/*
 * Runs as a step of the addCartItem process at priority 5000. It hands the seed request to the
 * fulfillment group item strategy and stores whichever request comes back as the seed data.
 */
package io.lanrara.core.workflow.cart.add;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.strategy.FulfillmentGroupItemStrategy;

@RegisterActivity(value = "addFulfillmentGroupItemActivity", activities = @RegisterActivity.Activity(
        processor = "addCartItem",priority = 5000
))
public class AddFulfillmentGroupItemActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blFulfillmentGroupItemStrategy")
    protected FulfillmentGroupItemStrategy fgItemStrategy;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {

        OrderOperationRequest request = context.getSeedData();

        // Fulfillment group items are only maintained for orders that check availability, or exchange orders
        if (request.getOrder().getStatus().isShouldCheckAvailability() || request.getOrder() instanceof ExchangeOrder) {
            request = fgItemStrategy.onItemAdded(request);
        }

        // The strategy returns a request, which may be a different object, so the seed is reset to
        // keep the context holding the strategy's result; when the strategy is skipped this just
        // stores the same request again.
        context.setSeedData(request);
        return context;
    }

}
