/*
 * Checks an update-product-options request before UpdateProductOptionsOrderItemActivity changes
 * anything, running first at priority 1000 in updateProductOptionsForItem. It throws
 * IllegalArgumentException when the cart form has no order item ID, when the request has no order,
 * or when the ID resolves to an item that is not part of that order. An ID that matches no item
 * passes.
 */
package io.lanrara.core.workflow.cart.update.options;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;

@RegisterActivity(
        value = "validateUpdateProductOptionsRequestActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "updateProductOptionsForItem",
                        priority = 1000)
        }
)
public class ValidateUpdateProductOptionsRequestActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();

        CartOperationForm cartOperationForm = request.getItemRequest();

        // The item ID is checked before the order, so a request missing both reports the missing
        // ID.
        if (cartOperationForm.getOrderItemId() == null) {
            throw new IllegalArgumentException("OrderItemId must be specified to locate the order item");
        }

        if (request.getOrder() == null) {
            throw new IllegalArgumentException("Order is required when updating items in the order");
        }

        // The item is read once here and both checks below reuse it; a null result skips them.
        OrderItem orderItem = orderItemService.readOrderItemById(cartOperationForm.getOrderItemId());

        if (orderItem != null && !belongsToOrder(request.getOrder(), orderItem)) {
            throw new IllegalArgumentException("Could not find order item in the order");
        }

        if (orderItem != null && orderItem instanceof DiscreteOrderItem) {
            DiscreteOrderItem doi = (DiscreteOrderItem) orderItem;
            if (doi.getBundleOrderItem() != null) {
            }
        }

        return context;
    }

    private boolean belongsToOrder(Order order, OrderItem orderItem) {
        // Returns true when the item appears in either the order's item list or its discrete item
        // list, compared with contains; a null list counts as not containing it. For example, an
        // item found only among the discrete items still belongs to the order.
        return (order.getOrderItems() != null && order.getOrderItems().contains(orderItem))
                || (order.getDiscreteOrderItems() != null && order.getDiscreteOrderItems().contains(orderItem));
    }
}
