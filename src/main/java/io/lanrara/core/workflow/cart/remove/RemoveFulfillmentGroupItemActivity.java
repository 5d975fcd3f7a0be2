/*
 * Runs as one step of the removeCartItem processor. It passes the request from the context's seed
 * data to the fulfillment group item strategy's onItemRemoved method and puts whatever the
 * strategy returns back into the context, so later steps of the processor work on that result.
 * Rollback for this step goes to the bean registered as rcmCartIncrementInventoryRollbackHandler.
 */
package io.lanrara.core.workflow.cart.remove;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.strategy.FulfillmentGroupItemStrategy;

/**
 * Priority 3000 places this step among the other removeCartItem activities. The rollback handler
 * name must match the bean name that CartIncrementInventoryRollbackHandler declares in its
 * Component annotation.
 */
@RegisterActivity(
        value = "removeFulfillmentGroupItemActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "removeCartItem",
                        priority = 3000,
                        rollbackHandler = "rcmCartIncrementInventoryRollbackHandler")
        }
)
public class RemoveFulfillmentGroupItemActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    public static final String STAGE = "rcmRemoveFulfillmentGroupItemActivity";

    @Resource(name = "blFulfillmentGroupItemStrategy")
    protected FulfillmentGroupItemStrategy fgItemStrategy;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();

        request = fgItemStrategy.onItemRemoved(request);

        // The result is written back in case the strategy returns another request instance.
        // Without this, later steps would still read the request that was passed in.
        context.setSeedData(request);

        return context;
    }
}
