/*
 * Extension handler on the fulfillment extension manager. When a fulfillment completes under the
 * FULFILL or COMPLETE workflow type, it asks the accumulated order service to recalculate the
 * accumulated orders of the customer who placed the group's order.
 */
package io.lanrara.core.workflow.fulfillment.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.statistic.service.AccumulatedOrderService;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.profile.core.domain.Customer;

@RegisterExtensionHandler(manager = "rcmFulfillmentExtensionManager", priority = 300)
public class CalculateAccumulatedOrderExtensionHandler implements FulfillmentExtensionHandler {

    @Resource(name = "rcmAccumulatedOrderService")
    protected AccumulatedOrderService accumulatedOrderService;

    @Override
    public ExtensionResultStatusType completeFulfillmentProcess(FulfillmentWorkflowType workflowType, ProcessContext<FulfillmentSeed> context) throws FulfillmentException {
        FulfillmentSeed seed = context.getSeedData();
        FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();
        // Other workflow types, such as REVERT, leave the accumulated totals untouched.
        if ( workflowType.equals(FulfillmentWorkflowType.FULFILL) || workflowType.equals(FulfillmentWorkflowType.COMPLETE) ) {
            calculateAccumulatedOrder(workflowType, fulfillmentGroup);
        }
        // Returns NOT_HANDLED whether or not it recalculated, so its result never depends on the
        // workflow type.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected void calculateAccumulatedOrder(FulfillmentWorkflowType workflowType, FulfillmentGroup fg) {
        // The customer is reached through the group's order.
        Customer customer = fg.getOrder().getCustomer();
        accumulatedOrderService.calculateAccumulatedOrders(customer, true);
    }
}
