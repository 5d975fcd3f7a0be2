/*
 * Moves an order item out of a NAMED order into the IN_PROCESS order given by orderId.
 * moveOrderItem returns NOT_HANDLED unless both statuses match. It then derives a fulfillment type
 * from the item's sku, finds the first fulfillment group of that type in the target order, passes
 * both to the inherited moveItemToTargetOrder and returns HANDLED_STOP. It shares a manager with
 * the ship/pickup move handler, which requires source and target to be one IN_PROCESS order, so at
 * most one of the two accepts a given request.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;

@RegisterExtensionHandler(manager = "rcmCartServiceExtensionManager", priority = 200)
public class NamedCartServiceExtensionHandler extends AbstractCartServiceExtensionHandler {

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Override
    public ExtensionResultStatusType moveOrderItem(Long orderId, MoveCartItemForm moveCartItemForm) throws CartOperationException {
        Order order = orderService.findOrderById(orderId);
        // only handle when the target order is IN_PROCESS
        if (!order.getStatus().equals(OrderStatusType.IN_PROCESS)) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        // source order item
        OrderItem orderItem = orderItemService.readOrderItemById(moveCartItemForm.getOrderItemId());
        // only allow when source order is NAMED
        if (!orderItem.getOrder().getStatus().equals(OrderStatusType.NAMED)) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);

        // A sku that allows both pickup and ship goes to ship; any other sku keeps its own type,
        // so a PHYSICAL_PICKUP sku targets a pickup group.
        FulfillmentType fulfillmentType =
                FulfillmentType.PHYSICAL_PICKUP_OR_SHIP.equals(sku.getFulfillmentType()) ? FulfillmentType.PHYSICAL_SHIP : sku.getFulfillmentType();
        // get the target fulfillment group
        FulfillmentGroup fg = getProperTargetFulfillmentGroup(order, fulfillmentType);

        moveItemToTargetOrder(moveCartItemForm, order, fg, sku, orderItem);
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    /**
     * Returns the first group of the order with the given type, or null when there is none; the
     * result goes to moveItemToTargetOrder unchanged.
     */
    protected FulfillmentGroup getProperTargetFulfillmentGroup(Order order, FulfillmentType fulfillmentType) {
        FulfillmentGroup fg = null;
        for (FulfillmentGroup fulfillmentGroup : order.getFulfillmentGroups()) {
            if (EnumTypeUtil.equals(fulfillmentGroup.getType(), fulfillmentType)) {
                fg = fulfillmentGroup;
                break;
            }
        }
        return fg;
    }
}
