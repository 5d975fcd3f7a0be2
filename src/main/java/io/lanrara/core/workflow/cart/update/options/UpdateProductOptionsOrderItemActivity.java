/*
 * Applies new product option attributes to an existing order item as the step at priority 2000 of
 * updateProductOptionsForItem, after ValidateUpdateProductOptionsRequestActivity at priority 1000.
 * When the item ID in the cart form resolves to an item, the form's item attributes are wrapped in
 * a DiscreteOrderItemRequest and applied through updateDiscreteOrderItem. The order is then saved
 * either way, and the saved order is set on the request.
 */
package io.lanrara.core.workflow.cart.update.options;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.call.DiscreteOrderItemRequest;

@RegisterActivity(
        value = "updateProductOptionsOrderItemActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "updateProductOptionsForItem",
                        priority = 2000)
        }
)
public class UpdateProductOptionsOrderItemActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();

        CartOperationForm cartOperationForm = request.getItemRequest();

        Order order = request.getOrder();

        // An ID that matches no item skips the update without error, since validation lets unknown
        // IDs through; the order is still saved.
        if (orderItemService.readOrderItemById(cartOperationForm.getOrderItemId()) != null) {
            DiscreteOrderItemRequest itemRequest = new DiscreteOrderItemRequest();
            itemRequest.setItemAttributes(cartOperationForm.getItemAttributes());

            orderItemService.updateDiscreteOrderItem(orderItemService.readOrderItemById(cartOperationForm.getOrderItemId()), itemRequest);
        }

        order = orderService.save(order, false);

        request.setOrder(order);

        // The request is the seed data object itself, so setting the order on it is enough and no
        // setSeedData call is needed.
        return context;
    }
}
