/*
 * Adds pickup items to an order's fulfillment groups. It only acts when a request's add type is
 * ADD_PICKUP, and it splits the ordered item into per-SKU quantities. For each SKU it looks for an
 * existing fulfillment group item of the same order item that matches the request. With no match
 * it creates or reuses a group; with a match it removes that item from its group and places the
 * quantity again. For stock-checked SKUs, the allocator's returned inventories decide how many
 * groups get the item and with what quantities. A null SKU, missing stock or an unsupported
 * inventory type ends the call with a PricingException.
 */
package io.lanrara.core.order.strategy.extension.provider;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.order.strategy.type.AddOrderItemType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * RCM에 맞는 픽업 재고 체크 및 물류 옵션 선택 프로세스 처리
 */

@RegisterExtensionHandler(manager = "rcmFulfillmentGroupItemStrategyProvider", priority = 200)
public class AddPickupProvider extends AbstractFulfillmentGroupItemStrategyProviderHandler {

    /**
     * Pairs this handler with ADD_PICKUP, and onItemAdded checks the request against this value.
     */
    @Override
    public AddOrderItemType getAddToCartItemType() {
        return AddOrderItemType.ADD_PICKUP;
    }

    /**
     * Returns NOT_HANDLED when the request's add type differs. Otherwise it returns HANDLED once
     * every SKU is placed. If a later SKU throws, this method does not undo changes already made
     * for earlier SKUs.
     */
    @Override
    public ExtensionResultStatusType onItemAdded(OrderOperationRequest request) throws PricingException {
        if(isMatchedAddToCartItemType(request, getAddToCartItemType())) {
            if(request != null) {
                CartOperationForm orderItemRequest = request.getItemRequest();
                Order order = request.getOrder();
                OrderItem orderItem = request.getOrderItem();
                // Maps each SKU to the total units needed. A bundle child's quantity is multiplied
                // by the bundle quantity, so a child of 2 in a bundle of 3 gives 6. A later child
                // with the same SKU overwrites the earlier entry. An order item of any other type
                // leaves the map empty, and the method returns HANDLED without changes.
                Map<Sku, Integer> requestMap = new HashMap<>();
                boolean itemBundled = false;
                if(orderItem instanceof BundleOrderItem) {
                    itemBundled = true;
                    List<DiscreteOrderItem> childItems = ((BundleOrderItem)orderItem).getDiscreteOrderItems();
                    for(DiscreteOrderItem childItem : childItems) {
                        requestMap.put(childItem.getSku(), (childItem.getQuantity() * orderItem.getQuantity()));
                    }
                }
                else if(orderItem instanceof DiscreteOrderItem) {
                    Sku sku = ((DiscreteOrderItem) orderItem).getSku();
                    requestMap.put(sku, orderItem.getQuantity());
                }
                for(Map.Entry<Sku, Integer> entry : requestMap.entrySet()) {
                    Sku sku = entry.getKey();
                    Integer requestedQuantity = entry.getValue();
                    if(sku != null) {
                        // A null result means no existing group item matches, so the SKU is placed
                        // fresh.
                        FulfillmentGroupItem removalItem = inspectDuplicatedFgItem(order, orderItem, orderItemRequest);
                        if(removalItem == null) {
                            createFulfillmentGroupAndAddItem(request, orderItemRequest, order, orderItem, sku, requestedQuantity, itemBundled);
                        } else {
                            FulfillmentGroup fg = removalItem.getFulfillmentGroup();
                            // 중복된 항목을 물류 그룹에서 제거
                            Iterator<FulfillmentGroupItem> iters = fg.getFulfillmentGroupItems().iterator();
                            while (iters.hasNext()) {
                                FulfillmentGroupItem item = iters.next();
                                if (item.getId().equals(removalItem.getId())) {
                                    iters.remove();
                                    break;
                                }
                            }
                            // For an in-process cart without a location, the matched group takes
                            // the whole order item quantity again, without an inventory check.
                            if(isNonLocationalCartPickup(orderItemRequest, order)) {
                                addFulfillmentGroupItem(orderItemRequest, order, orderItem, orderItem.getQuantity(), fg, null);
                            } else {
                                // Otherwise stock is allocated again, and each returned inventory
                                // makes one createFulfillmentGroup call with its own fulfillment
                                // type, location and quantity. For example, 5 units split as 3 and
                                // 2 across two locations give two calls.
                                RequestInventoryDTO dto = inventoryAllocatorFactory.resolveRequestInventoryDTO(request, sku, requestedQuantity, itemBundled);
                                if (dto != null && CollectionUtils.isNotEmpty(dto.getInventories())) {
                                    for (InventoryItem item : CollectionUtils.emptyIfNull(dto.getInventories())) {
                                        createFulfillmentGroup(
                                                orderItemRequest, order, orderItem, item.getFulfillmentType(), item.getLocationId(), item.getQuantity()
                                        );
                                    }
                                } else {
                                    throw new PricingException(CartOperationErrorType.NOT_ENOUGH_ITEM_QUANTITY.getTranslatedType());
                                }
                            }
                        }
                    } else {
                        throw new PricingException(CartOperationErrorType.UNAVAILABLE_SKU.getTranslatedType());
                    }
                }
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Returns the first group item of the order item that matches in one of two ways. Either the
     * request has no location and the group's order is in process, or the group's location equals
     * the request's and both designated dates are present and equal. Returns null when the order
     * has no fulfillment groups or nothing matches.
     */
    protected FulfillmentGroupItem inspectDuplicatedFgItem(Order order, OrderItem orderItem, CartOperationForm orderItemRequest) {
        Map<String, FulfillmentGroup> fulfillmentGroupMap = new HashMap<>();
        for(FulfillmentGroup fg : CollectionUtils.emptyIfNull(order.getFulfillmentGroups())) {
            String key = buildFulfillmentGroupKey(fg);
            fulfillmentGroupMap.put(key, fg);
        }
        if(MapUtils.isNotEmpty(fulfillmentGroupMap)) {
            List<FulfillmentGroupItem> fulfillmentGroupItems = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(order, orderItem);
            if(CollectionUtils.isNotEmpty(fulfillmentGroupItems)) {
                for(FulfillmentGroupItem fgi : fulfillmentGroupItems) {
                    FulfillmentGroup fg = fgi.getFulfillmentGroup();
                    if(isNonLocationalCartPickup(orderItemRequest, fg.getOrder())) {
                        return fgi;
                    }
                    if(fg.getLocationId() != null) {
                        if(fg.getLocationId().equals(orderItemRequest.getLocationId())) {
                            if(orderItemRequest.getDesignatedDate() != null && fg.getDesignatedDate() != null && orderItemRequest.getDesignatedDate().compareTo(fg.getDesignatedDate()) == 0) {
                                return fgi;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A locationless in-process cart gets a PHYSICAL_PICKUP group with no stock check. Otherwise a
     * CHECK_QUANTITY SKU is split across the allocator's inventories, with one pickup group per
     * inventory. An ALWAYS_AVAILABLE SKU goes whole to the request's location. Any other inventory
     * type is rejected as not enough quantity.
     */
    protected void createFulfillmentGroupAndAddItem(
            OrderOperationRequest request,
            CartOperationForm orderItemRequest,
            Order order,
            OrderItem orderItem,
            Sku sku,
            Integer quantity,
            boolean itemBundled
    ) throws PricingException {
        if(isNonLocationalCartPickup(orderItemRequest, order)) {
            createFulfillmentGroup(orderItemRequest, order, orderItem, FulfillmentType.PHYSICAL_PICKUP, orderItemRequest.getLocationId(), quantity);
        } else {
            InventoryType inventoryType = sku.getInventoryType();
            // Looked up once, so every group made below gets the request's location as its pickup
            // location, even when the stock comes from another location id.
            Location pickupLocation = locationService.findLocationById(orderItemRequest.getLocationId());
            if(EnumTypeUtil.equals(inventoryType, InventoryType.CHECK_QUANTITY)) {
                RequestInventoryDTO dto = inventoryAllocatorFactory.resolveRequestInventoryDTO(request, sku, quantity, itemBundled);
                if(dto != null && CollectionUtils.isNotEmpty(dto.getInventories())) {
                    for (InventoryItem item : CollectionUtils.emptyIfNull(dto.getInventories())) {
                        FulfillmentGroup fg = createFulfillmentGroup(
                                orderItemRequest, order, orderItem, FulfillmentType.PHYSICAL_PICKUP, item.getLocationId(), item.getQuantity()
                        );
                        fg.setPickupLocation(pickupLocation);
                    }
                } else {
                    throw new PricingException(CartOperationErrorType.NOT_ENOUGH_ITEM_QUANTITY.getTranslatedType());
                }
            } else if(EnumTypeUtil.equals(inventoryType, InventoryType.ALWAYS_AVAILABLE)) {
                FulfillmentGroup fg = createFulfillmentGroup(
                        orderItemRequest, order, orderItem, FulfillmentType.PHYSICAL_PICKUP, pickupLocation.getId(), quantity
                );
                fg.setPickupLocation(pickupLocation);
            } else {
                throw new PricingException(CartOperationErrorType.NOT_ENOUGH_ITEM_QUANTITY.getTranslatedType());
            }
            
        }
    }

    /**
     * True only for an in-process order whose request carries no location id. Callers use this to
     * skip location matching and inventory allocation.
     */
    private boolean isNonLocationalCartPickup(CartOperationForm orderItemRequest, Order order) {
        return order.getStatus().equals(OrderStatusType.IN_PROCESS) && orderItemRequest.getLocationId() == null;
    }

    /**
     * In a pickup process, the item goes to the first existing PHYSICAL_PICKUP group whose pickup
     * location id equals the request's, or to the first such group if the request has no location.
     * That group is returned, and the fulfillmentType and locationId arguments are ignored.
     * Otherwise a new group is made with the given type, plus a location when locationId is
     * non-null.
     */
    protected FulfillmentGroup createFulfillmentGroup(CartOperationForm cartItem, Order order, OrderItem orderItem, FulfillmentType fulfillmentType, Long locationId, Integer quantity) throws PricingException {
        if(cartItem.isPickupProcess()) {
            for(FulfillmentGroup fg : CollectionUtils.emptyIfNull(order.getFulfillmentGroups())) {
                if(fg.getType().equals(FulfillmentType.PHYSICAL_PICKUP)) {
                    if(cartItem.getLocationId() == null || cartItem.getLocationId().equals(fg.getPickupLocationId())) {
                        addFulfillmentGroupItem(cartItem, order, orderItem, quantity, fg, null);
                        return fg;
                    }
                }
            }
        }
        FulfillmentGroup fulfillmentGroup = fulfillmentGroupService.createEmptyFulfillmentGroup();
        fulfillmentGroup.setOrder(order);
        fulfillmentGroup.setType(fulfillmentType);
        if(locationId != null) {
            Location location = locationService.findLocationById(locationId);
            fulfillmentGroup.setLocation(location);
        }
        // Adding the group to the order's list makes it visible to later scans of the order's
        // groups in the same request, such as the reuse loop above.
        order.getFulfillmentGroups().add(fulfillmentGroup);
        addFulfillmentGroupItem(cartItem, order, orderItem, quantity, fulfillmentGroup, null);
        return fulfillmentGroup;
    }
}
