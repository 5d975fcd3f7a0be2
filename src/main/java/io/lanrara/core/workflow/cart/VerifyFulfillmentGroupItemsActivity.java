/*
 * In the addCartItem, updateCartItem and removeCartItem processors, checks the cart's fulfillment
 * group items when the order status asks for availability checks. It does this by passing the
 * OrderOperationRequest to the fulfillment group item strategy's verify method.
 */
package io.lanrara.core.workflow.cart;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.RegisterActivity.Activity;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.strategy.FulfillmentGroupItemStrategy;

@RegisterActivity(
        value = "verifyFulfillmentGroupItemsActivity",
        activities = {
                @Activity(
                        processor = "addCartItem",
                        priority = 7000
                ),
                @Activity(
                        processor = "updateCartItem",
                        priority = 7000
                ),
                @Activity(
                        processor = "removeCartItem",
                        priority = 6000
                )
        }
)
public class VerifyFulfillmentGroupItemsActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blFulfillmentGroupItemStrategy")
    protected FulfillmentGroupItemStrategy fgItemStrategy;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();

        if (request.getOrder().getStatus().isShouldCheckAvailability()) {
            request = fgItemStrategy.verify(request);
        }

        // Written back whether or not verify ran, so later activities see whatever request
        // instance the strategy returned.
        context.setSeedData(request);
        return context;
    }
}
