/*
 * Gives cart service extension handlers a base in which both hook methods answer NOT_HANDLED, so a
 * subclass overrides only the hook it needs. Shared helpers move an order item into a target
 * order's fulfillment group. moveItemToTargetOrder asks inspectNewFulfillmentGroupNeeded whether
 * the given group can be reused, then either builds a new group through
 * addItemToNewFulfillmentGroup or adds the item to the existing group. Both paths build their item
 * request with create, and all helpers use the same services injected by bean name.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartProcessType;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.call.FulfillmentGroupItemRequest;
import org.dalnovan.core.order.service.call.FulfillmentGroupRequest;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.pricing.service.exception.PricingException;

public abstract class AbstractCartServiceExtensionHandler implements CartServiceExtensionHandler {


	/**
	 * Injected by bean name, so a bean with exactly this name must exist in the context.
	 */
	@Resource(name = "blOrderService")
	protected OrderService orderService;
	@Resource(name = "blOrderItemService")
	protected OrderItemService orderItemService;
	@Resource(name = "blInventoryService")
	protected ContextualInventoryService inventoryService;
	@Resource(name = "blFulfillmentGroupService")
	protected FulfillmentGroupService fulfillmentGroupService;


	@Override
	public ExtensionResultStatusType moveOrderItem(Long newCartId, MoveCartItemForm moveCartItemForm) throws CartOperationException {
		return ExtensionResultStatusType.NOT_HANDLED;
	}

	@Override
	public ExtensionResultStatusType validateCartProcess(CartProcessType cartProcessType, Order cart, CartOperationForm cartOperation) throws CartOperationException {
		return ExtensionResultStatusType.NOT_HANDLED;
	}

	/**
	 * A PricingException on the existing-group path becomes a CartOperationException, while the
	 * new-group path raises IllegalStateException from addItemToNewFulfillmentGroup instead.
	 */
	protected void moveItemToTargetOrder(MoveCartItemForm moveCartItemForm, Order order, FulfillmentGroup fg, Sku sku, OrderItem targetItem) throws CartOperationException {
		boolean createNewFulfillmentGroup = inspectNewFulfillmentGroupNeeded(fg, moveCartItemForm, sku);

		//복사 타겟 주문에 기본적으로 FulfillmentGroup은 새로 생성되기 때문에 PICKUP 타입의 경우만 Location ID를 지니고 있으므로
		//Inventory를 확인하여 기존 FulfillmentGroup을 사용할지 여부를 판단한다.
		if (createNewFulfillmentGroup) {
			addItemToNewFulfillmentGroup(order, moveCartItemForm, targetItem);
		} else {
			try {
				fulfillmentGroupService.addItemToFulfillmentGroup(create(order, fg, targetItem), true);
			} catch (PricingException e) {
				ExceptionUtil.printStackTrace(e);
				throw new CartOperationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Reuse is possible only for a pickup move into a non-null group; with no group, or any
	 * fulfillment type other than PHYSICAL_PICKUP including null, the answer is true.
	 */
	protected boolean inspectNewFulfillmentGroupNeeded(FulfillmentGroup fg, MoveCartItemForm moveCartItemForm, Sku sku) {
		if (fg == null) return true;
		if (moveCartItemForm.getFulfillmentType() != null && moveCartItemForm.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP)) {
			// A group with a location is reused only if the inventory service finds an Inventory
			// record for the SKU at that location id; for example, a pickup into a located group
			// with no record for the SKU returns true.
			if (fg.getLocation() != null) {
				Inventory inventory = inventoryService.findInventory(sku, fg.getLocationId());
				return inventory == null;
			} else {
				// A pickup group without a location is reused as is, with no inventory check.
				return false;
			}
		} else {
			return true;
		}
	}

	protected void addItemToNewFulfillmentGroup(Order cart, MoveCartItemForm moveCartItemForm, OrderItem targetItem) {
		FulfillmentGroupRequest req = new FulfillmentGroupRequest();
		// The request's order comes from the target item, while the cart argument only goes into
		// the item request built by create.
		req.setOrder(targetItem.getOrder());
		req.setFulfillmentType(moveCartItemForm.getFulfillmentType());
		req.setFulfillmentGroupItemRequests(
				CollectionUtil.list(create(cart, null, targetItem))
		);
		try {
			fulfillmentGroupService.addFulfillmentGroupToOrder(req, true);
		} catch (PricingException e) {
			// A pricing failure here is printed and rethrown unchecked, so the caller does not carry on.
			ExceptionUtil.printStackTrace(e);
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * fg may be null, as on the new-group path, where the service creates the group itself.
	 */
	protected FulfillmentGroupItemRequest create(Order order, FulfillmentGroup fg, OrderItem targetItem) {
		FulfillmentGroupItemRequest req = new FulfillmentGroupItemRequest();
		req.setFulfillmentGroup(fg);
		req.setOrder(order);
		req.setOrderItem(targetItem);
		// The item's full quantity is requested, so the whole line moves rather than part of it.
		req.setQuantity(targetItem.getQuantity());
		return req;
	}
}
