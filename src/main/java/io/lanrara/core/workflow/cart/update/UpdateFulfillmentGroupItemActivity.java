/*
 * Runs as a step of the updateCartItem processor at priority 6000. It passes the request from the
 * context's seed data to the fulfillment group item strategy's onItemUpdated method and stores the
 * returned request back as the seed data.
 */
package io.lanrara.core.workflow.cart.update;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.strategy.FulfillmentGroupItemStrategy;

@RegisterActivity(
        value = "updateFulfillmentGroupItemActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "updateCartItem",
                        priority = 6000)
        }
)
public class UpdateFulfillmentGroupItemActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blFulfillmentGroupItemStrategy")
    protected FulfillmentGroupItemStrategy fgItemStrategy;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();

        request = fgItemStrategy.onItemUpdated(request);

        // Writing the result back is what makes the strategy's returned request visible to any
        // later updateCartItem steps.
        context.setSeedData(request);

        return context;
    }
}
