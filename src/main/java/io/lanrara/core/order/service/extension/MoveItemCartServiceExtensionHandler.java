/*
 * Moves an order item between ship and pickup fulfillment within the same IN_PROCESS order.
 * moveOrderItem checks in turn the order status, the requested fulfillment type, that the item
 * belongs to the order, that its sku allows both pickup and ship, and that the requested type
 * differs from the item's current one. Any failed check except the last returns NOT_HANDLED, which
 * declines the request. Once every check passes, it picks a fulfillment group with
 * getProperTargetFulfillmentGroup, hands the move to the inherited moveItemToTargetOrder and
 * returns HANDLED_STOP.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;

import java.util.List;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;

@RegisterExtensionHandler(manager = "rcmCartServiceExtensionManager", priority = 100)
public class MoveItemCartServiceExtensionHandler extends AbstractCartServiceExtensionHandler {
    @Override
    public ExtensionResultStatusType moveOrderItem(Long orderId, MoveCartItemForm moveCartItemForm) throws CartOperationException {
        Order order = orderService.findOrderById(orderId);
        // only allow moving items in the source IN_PROCESS order
        if (!order.getStatus().equals(OrderStatusType.IN_PROCESS)) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        // Now we are allow moving to only ship or pickup
        if (moveCartItemForm.getFulfillmentType() != null &&
                !moveCartItemForm.getFulfillmentType().equals(FulfillmentType.PHYSICAL_SHIP) &&
                !moveCartItemForm.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP)) {
            // A null fulfillment type passes this check, and the later comparison with the item's
            // current type decides what happens next.
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        OrderItem targetItem = orderItemService.readOrderItemById(moveCartItemForm.getOrderItemId());
        // The item is looked up by id alone, so this check keeps the move inside the order named
        // by orderId.
        if (!targetItem.getOrder().getId().equals(order.getId())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        // only allow if sku is PICKUP or SHIP
        Sku sku = orderItemService.getValidSkuFromOrderItem(targetItem);
        if (!EnumTypeUtil.equals(sku.getFulfillmentType(), FulfillmentType.PHYSICAL_PICKUP_OR_SHIP)) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        // get the fulfillment type of the item within its order
        List<FulfillmentGroupItem> fgItems = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(targetItem.getOrder(), targetItem);
        // The item's current fulfillment type is read from the group of its first fulfillment
        // group item.
        FulfillmentType fulfillmentType = fgItems.get(0).getFulfillmentGroup().getType();
        // compare the current item fulfillment with target fulfillment, it's not allow to select same
        if (EnumTypeUtil.equals(fulfillmentType, moveCartItemForm.getFulfillmentType())) {
            // Unlike the earlier checks, this one fails the request with an error instead of
            // declining it.
            throw new CartOperationException(CartOperationErrorType.SAME_FULFILLMENT_TYPE);
        }

        FulfillmentGroup fg = getProperTargetFulfillmentGroup(targetItem);
        moveItemToTargetOrder(moveCartItemForm, order, fg, sku, targetItem);
        return ExtensionResultStatusType.HANDLED_STOP;
    }


    /**
     * Scans the item's own order and returns the first fulfillment group of type PHYSICAL_PICKUP,
     * or null when the order has none.
     */
    protected FulfillmentGroup getProperTargetFulfillmentGroup(OrderItem targetItem) {
        FulfillmentGroup fg = null;
        for (FulfillmentGroup fulfillmentGroup : targetItem.getOrder().getFulfillmentGroups()) {
            if (EnumTypeUtil.equals(fulfillmentGroup.getType(), FulfillmentType.PHYSICAL_PICKUP)) {
                fg = fulfillmentGroup;
                break;
            }
        }
        return fg;
    }


}
