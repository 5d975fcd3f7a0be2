/*
 * Closes every add, update and remove cart workflow. For a named order it raises a wishlist
 * webhook event, and for an in-process order a cart event, choosing the event by the processor
 * running the activity. It then calls the cart workflow extension manager's completion hook. Any
 * exception from that hook is logged with the order id and swallowed, so the workflow still
 * returns its context.
 */
package io.lanrara.core.workflow.cart;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.CartEndpointType;
import io.lanrara.core.webhook.event.type.WishlistEndpointType;
import io.lanrara.core.workflow.cart.extension.CartWorkflowExtensionManager;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered at priority Integer.MAX_VALUE in all three processors.
 */
@RegisterActivity(
        value = "completeCartOperationActivity",
        activities = {
            @RegisterActivity.Activity(
                    processor = "addCartItem",
                    priority = Integer.MAX_VALUE
            ),
            @RegisterActivity.Activity(
                    processor = "updateCartItem",
                    priority = Integer.MAX_VALUE
            ),
            @RegisterActivity.Activity(
                    processor = "removeCartItem",
                    priority = Integer.MAX_VALUE
            )
        }
)
public class CompleteCartOperationActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    private static final Logger log = LoggerFactory.getLogger(CompleteCartOperationActivity.class);

    @Resource(name = "rcmCartWorkflowExtensionManager")
    protected CartWorkflowExtensionManager extensionManager;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {

        Order order = context.getSeedData().getOrder();

        OrderItem orderItem = context.getSeedData().getOrderItem();

        // A null status, or any status other than named or in process, raises no event.
        if (order.getStatus() != null) {
            if(order.getStatus().equals(OrderStatusType.NAMED)) {
                WebhookCoreEvent.event(this.getWishlistEndpointType(), orderItem).raise();
            }
            else if(order.getStatus().equals(OrderStatusType.IN_PROCESS)) {
                // The request's order item is set by the availability check for existing lines.
                WebhookCoreEvent.event(this.getCartEndpointType(), context.getSeedData().getOrderItem()).raise();
            }
        }

        // Extension failures do not fail the cart operation: they are reduced to warning logs.
        try {
            extensionManager.getProxy().completeCartOperation(context);
        } catch (Exception e) {
            log.warn("Errored order id is " + order.getId());
            ErrorDTO error = new ErrorDTO(e);
            log.warn(error.getMessage());
            log.warn(error.getDetailMessage());
        }

        return context;

    }

    // Every processor other than addCartItem, updateCartItem included, maps to the item-removed
    // event.
    private WishlistEndpointType getWishlistEndpointType() {
        WishlistEndpointType wishlistEndpointType;
        if(this.getProcessorName().equals("addCartItem")) {
            wishlistEndpointType = WishlistEndpointType.WISHLIST_ITEM_ADDED;
        } else {
            wishlistEndpointType = WishlistEndpointType.WISHLIST_ITEM_REMOVED;
        }
        return wishlistEndpointType;
    }

    // Each of the three registered processors gets its own event, and any other name falls back to
    // removed.
    private CartEndpointType getCartEndpointType() {
        CartEndpointType cartEndpointType;
        if(this.getProcessorName().equals("addCartItem")) {
            cartEndpointType = CartEndpointType.CART_ITEM_ADDED;
        } else if(this.getProcessorName().equals("updateCartItem")) {
            cartEndpointType = CartEndpointType.CART_ITEM_UPDATED;
        } else {
            cartEndpointType = CartEndpointType.CART_ITEM_REMOVED;
        }
        return cartEndpointType;
    }

}
