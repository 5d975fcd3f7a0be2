/*
 * Registers a handler with the fulfillment-group item strategy manager that first classifies each
 * cart add, update, remove or verify request, then forwards it to the strategy provider's proxy.
 * prepareProcess reads the request's order, order item and form, and loads the fulfillment group
 * items already holding that order item. It then stores an AddOrderItemType on the request, which
 * the provider receives afterwards. That type says whether the item goes into a new pickup or
 * non-pickup group or updates an existing one, found by comparing the requested fulfillment type
 * and location with those groups.
 */
package io.lanrara.core.order.strategy.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.MapUtil;
import io.lanrara.core.inventory.service.provider.InventoryAllocator;
import io.lanrara.core.inventory.service.provider.InventoryAllocatorFactory;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.strategy.extension.provider.FulfillmentGroupItemStrategyProvider;
import io.lanrara.core.order.strategy.type.AddOrderItemType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.beans.factory.annotation.Autowired;

@RegisterExtensionHandler(manager = "rcmFulfillmentGroupItemStrategyExtensionManager", priority = Integer.MIN_VALUE)
public class CheckoutOrderExtensionHandler implements FulfillmentGroupItemStrategyExtensionHandler {

    @Autowired
    protected List<InventoryAllocator> inventoryAllocators;

    @Resource(name="blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name="blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name="rcmFulfillmentGroupItemStrategyProvider")
    protected FulfillmentGroupItemStrategyProvider providerExtensionManager;

    @Resource(name = "rcmInventoryAllocatorFactory")
    protected InventoryAllocatorFactory inventoryAllocatorFactory;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    /**
     * Each callback keeps the same order: prepareProcess must set the add type on the request
     * before the provider sees it. Since canHandle returns true, the NOT_HANDLED branch is not
     * taken.
     */
    @Override
    public ExtensionResultStatusType onItemAdded(OrderOperationRequest request) throws PricingException {
        if(canHandle(request)) {
            prepareProcess(request);
            return providerExtensionManager.getProxy().onItemAdded(request);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType onItemUpdated(OrderOperationRequest request) throws PricingException {
        if(canHandle(request)) {
            prepareProcess(request);
            return providerExtensionManager.getProxy().onItemUpdated(request);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType onItemRemoved(OrderOperationRequest request) throws PricingException {
        if(canHandle(request)) {
            prepareProcess(request);
            return providerExtensionManager.getProxy().onItemRemoved(request);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType verify(OrderOperationRequest request) throws PricingException {
        if(canHandle(request)) {
            prepareProcess(request);
            return providerExtensionManager.getProxy().verify(request, true, false);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The request form must be non-null, since its fulfillment type is read unconditionally. With
     * no order item the item list stays empty, and the result depends only on whether the form
     * asks for pickup.
     */
    @Override
    public void prepareProcess(OrderOperationRequest request) {
        CartOperationForm orderItemRequest = request.getItemRequest();
        Order order = request.getOrder();
        OrderItem orderItem = request.getOrderItem();
        // The lookup by id runs only when the request holds an order item with an id.
        if(orderItem == null && request.getOrderItem() != null && request.getOrderItem().getId() != null) {
            orderItem = orderItemService.readOrderItemById(request.getOrderItem().getId());
        }
        FulfillmentType fulfillmentType = orderItemRequest.getFulfillmentType();
        List<FulfillmentGroupItem> items = new ArrayList<>();
        if(orderItem != null) {
            items = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(order, orderItem);
        }
        AddOrderItemType addOrderItemType = this.getValidAddToCartItemType(orderItemRequest, fulfillmentType, items);
        request.setAddOrderItemType(addOrderItemType);
    }

    /**
     * Splits on the number of fulfillment group items: none, one, or several. For one item it
     * returns early on a type mismatch, a non-pickup request, or a pickup request with a location.
     * A pickup request without a location returns ADD_PICKUP only when the group's order is
     * IN_PROCESS.
     */
    private AddOrderItemType getValidAddToCartItemType(CartOperationForm orderItemRequest, FulfillmentType fulfillmentType, List<FulfillmentGroupItem> items) {
        // Fallback result, reached for an empty list without pickup, for a single pickup group
        // with no requested location and an order not IN_PROCESS, and for several groups none of
        // which has the requested type.
        AddOrderItemType addOrderItemType = AddOrderItemType.ADD_NON_PICKUP;
        if(CollectionUtils.isEmpty(items)) {
            if(orderItemRequest.isPickupProcess()) {
                return AddOrderItemType.ADD_PICKUP;
            }
        } else if(items.size() == 1) {
            FulfillmentGroup fg = items.get(0).getFulfillmentGroup();
            //팔필먼트 타입이 다른 경우 타입에 따라서 새로 FG를 추가함
            if(!fulfillmentType.equals(fg.getType())) {
                return AddOrderItemType.getAddTypeByFulfillmentType(fulfillmentType);
            }
            //비픽업 시나리오 처리
            if(!orderItemRequest.isPickupProcess()) {
                return AddOrderItemType.UPDATE_NON_PICKUP;
            }
            if(orderItemRequest.getLocationId() != null) {
                // Example: the group picks up at location 5; a request for 5 gives UPDATE_PICKUP,
                // and a request for 8 gives ADD_PICKUP. The group's pickup location is
                // dereferenced here, so it must be present.
                return fg.getPickupLocation().getId().equals(orderItemRequest.getLocationId()) ? AddOrderItemType.UPDATE_PICKUP : AddOrderItemType.ADD_PICKUP;
            } else if(fg.getOrder().getStatus().equals(OrderStatusType.IN_PROCESS)) {
                //기존 IN PROCESS 상태의 픽업 주문이 있는 경우 픽업 FG를 추가함
                return AddOrderItemType.ADD_PICKUP;
            }
        } else {
            //FG가 여러 개인 경우 퍼필먼트 유형별 로케이션을 모아서 판단함
            Set<FulfillmentGroup> fulfillmentGroups = new HashSet<>();
            // Collects, through MapUtil.mergeListHashMap, the location ids of the groups holding
            // this item, keyed by fulfillment type.
            Map<FulfillmentType, List<Long>> locationMap = new HashMap<>();
            for(FulfillmentGroupItem fgi : items) {
                FulfillmentGroup fg = fgi.getFulfillmentGroup();
                fulfillmentGroups.add(fg);
                FulfillmentType type = fg.getType();
                // Pickup groups contribute their pickup location id, and all other types their
                // general location id.
                Long locationId = type.equals(FulfillmentType.PHYSICAL_PICKUP) ? fg.getPickupLocationId() : fg.getLocationId();
                locationMap = MapUtil.mergeListHashMap(locationMap, type, locationId, false);
            }
            // The entry matching the requested type decides the result and ends the loop.
            for(Map.Entry<FulfillmentType, List<Long>> entry : locationMap.entrySet()) {
                FulfillmentType type = entry.getKey();
                //리퀘스트가 통과한 FG가 있는 경우 UPDATE 처리
                List<Long> locations = entry.getValue();
                // Only the entry whose key equals the requested type can change the result, so
                // HashMap iteration order does not matter. Example: pickup groups at 3 and 7 give
                // [3, 7]; a pickup request for 7 gives UPDATE_PICKUP, and one for 9 gives
                // ADD_PICKUP.
                if(type.equals(fulfillmentType)) {
                    if(fulfillmentType.equals(FulfillmentType.PHYSICAL_PICKUP)) {
                        addOrderItemType = locations.contains(orderItemRequest.getLocationId()) ? AddOrderItemType.UPDATE_PICKUP : AddOrderItemType.ADD_PICKUP;
                    } else {
                        addOrderItemType = AddOrderItemType.UPDATE_NON_PICKUP;
                    }
                    break;
                } else { //리퀘스트가 발생한 엔티티 없는 경우
                    // Rewrites the default value, so when no entry matches, even a pickup request
                    // ends as ADD_NON_PICKUP.
                    addOrderItemType = AddOrderItemType.ADD_NON_PICKUP;
                }
            }
        }
        return addOrderItemType;
    }

    /**
     * Adds the existing item's quantity to the quantity in the form, treating either missing side
     * as zero. Example: 2 already in the cart and 3 requested gives 5; both absent gives 0.
     */
    private Integer getOrderItemQuantity(CartOperationForm orderItemRequest, OrderItem orderItem) {
        Integer orderItemQuantity = 0;
        if(orderItem != null) {
            orderItemQuantity += orderItem.getQuantity();
        }
        if(orderItemRequest != null && orderItemRequest.getQuantity() != null) {
            orderItemQuantity += orderItemRequest.getQuantity();
        }
        return orderItemQuantity;
    }

    /**
     * Returns true for any request without reading it.
     */
    @Override
    public boolean canHandle(OrderOperationRequest request) {
        return true;
    }
}
