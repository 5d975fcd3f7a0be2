/*
 * Handles fulfillment-group-item events for orders flagged as checkout. Before each add, update,
 * remove or verify, the interface defaults call prepareProcess. It reads the fulfillment group
 * items the order item already has and stores an AddToCartItemType on the item request, which says
 * whether a new group is needed or an existing one is updated, for pickup or non-pickup. The event
 * is then passed to the proxy of the injected FulfillmentGroupItemStrategyProvider, which receives
 * the same request with that decision on it.
 */
package org.dalnovan.core.order.strategy.extension;

import io.lanrara.common.util.MapUtil;
import io.lanrara.core.inventory.service.provider.InventoryAllocator;
import io.lanrara.core.inventory.service.provider.InventoryAllocatorFactory;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.strategy.extension.provider.FulfillmentGroupItemStrategyProvider;
import org.dalnovan.core.order.strategy.type.AddToCartItemType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Attaches to the manager bean of that name, the Spring service name given to
 * FulfillmentGroupItemStrategyExtensionManager, with priority Integer.MIN_VALUE.
 */
@RegisterExtensionHandler(
        manager = "blFulfillmentGroupItemStrategyExtensionManager",
        priority = Integer.MIN_VALUE
)
public class CheckoutOrderExtensionHandler implements FulfillmentGroupItemStrategyExtensionHandler {
    @Autowired protected List<InventoryAllocator> inventoryAllocators;
    @Autowired protected OrderItemService orderItemService;
    @Autowired protected FulfillmentGroupService fulfillmentGroupService;
    /**
     * Every *Handled method forwards to this provider's proxy and returns whatever status the
     * proxy gives back.
     */
    @Autowired protected FulfillmentGroupItemStrategyProvider providerExtensionManager;
    @Autowired protected InventoryAllocatorFactory inventoryAllocatorFactory;
    @Autowired protected LocationService locationService;

    @Override
    public ExtensionResultStatusType onItemAddHandled(OrderOperationRequest request) throws PricingException {
        // Reached through onItemAdded only after canHandle returned true and prepareProcess ran,
        // so the item request already carries its AddToCartItemType.
        return providerExtensionManager.getProxy().onItemAdded(request);
    }

    @Override
    public ExtensionResultStatusType onItemUpdateHandled(OrderOperationRequest request) throws PricingException {
        return providerExtensionManager.getProxy().onItemUpdated(request);
    }

    @Override
    public ExtensionResultStatusType onItemRemoveHandled(OrderOperationRequest request) throws PricingException {
        return providerExtensionManager.getProxy().onItemRemoved(request);
    }

    @Override
    public ExtensionResultStatusType verifyHandled(OrderOperationRequest request) throws PricingException {
        // The verify path also passes two fixed flags, true and false, to the provider.
        return providerExtensionManager.getProxy().verify(request, true, false);
    }

    @Override
    public void prepareProcess(OrderOperationRequest request) {
        // The item request is assumed non-null, because its fulfillment type and setter are used
        // below without a check.
        OrderItemRequestDTO orderItemRequest = request.getItemRequest();
        Order order = request.getOrder();
        OrderItem orderItem = request.getOrderItem();
        // A persisted item is read again by id so the fulfillment lookup uses the stored item, not
        // the one on the request; a request without an order item skips this.
        if(orderItem != null && orderItem.getId() != null) {
            orderItem = orderItemService.readOrderItemById(request.getOrderItem().getId());
        }

        FulfillmentType fulfillmentType = orderItemRequest.getFulfillmentType();
        // An empty result means the order item belongs to no group yet, and the decision below
        // then yields ADD_PICKUP or DEFAULT.
        List<FulfillmentGroupItem> items = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(order, orderItem);
        AddToCartItemType addToCartItemType = getValidAddToCartItemType(orderItemRequest, fulfillmentType, items);
        // The result is stored on the request object passed in, so the following *Handled call
        // receives it through the same request.
        orderItemRequest.setAddToCartItemType(addToCartItemType);
    }

    // Decides whether the request adds a new fulfillment group item or updates an existing one,
    // based on the fulfillment type and location of the groups the order item already belongs to.
    private AddToCartItemType getValidAddToCartItemType(OrderItemRequestDTO orderItemRequest, FulfillmentType fulfillmentType, List<FulfillmentGroupItem> items) {
        // The result stays DEFAULT when the item has no group items and the request is not a
        // pickup.
        AddToCartItemType addToCartItemType = AddToCartItemType.DEFAULT;
        if(CollectionUtils.isEmpty(items)) {
            if(orderItemRequest.isPickupProcess()) {
                addToCartItemType = AddToCartItemType.ADD_PICKUP;
            }
        } else {
            if(items.size() == 1) {
                FulfillmentGroup fg = items.get(0).getFulfillmentGroup();
                // The requested fulfillment type must be non-null, since equals is called on it.
                if(fulfillmentType.equals(fg.getType())) {
                    if(orderItemRequest.isPickupProcess()) {
                        // For example, if the item is in a pickup group at location 5, a pickup
                        // request for location 5 gives UPDATE_PICKUP and one for location 7 gives
                        // ADD_PICKUP.
                        addToCartItemType = fg.getPickupLocation().getId().equals(orderItemRequest.getLocationId()) ? AddToCartItemType.UPDATE_PICKUP : AddToCartItemType.ADD_PICKUP;
                    } else {
                        addToCartItemType = AddToCartItemType.UPDATE_NON_PICKUP;
                    }
                } else {
                    // A group of another type cannot take the item, so the add type matching the
                    // requested fulfillment type is chosen.
                    addToCartItemType = AddToCartItemType.getAddTypeByFulfillmentType(fulfillmentType);
                }
            } else {
                Set<FulfillmentGroup> fulfillmentGroups = new HashSet<>();
                // Maps each fulfillment type to the location ids of the item's groups of that
                // type, rebuilt from the merge result on each pass.
                Map<FulfillmentType, List<Long>> locationMap = new HashMap<>();
                for(FulfillmentGroupItem fgi : items) {
                    FulfillmentGroup fg = fgi.getFulfillmentGroup();
                    fulfillmentGroups.add(fg);
                    FulfillmentType type = fg.getType();
                    // Pickup groups contribute their pickup location id, so the contains check
                    // below compares like with like against the requested location.
                    Long locationId = type.equals(FulfillmentType.PHYSICAL_PICKUP) ? fg.getPickupLocationId() : fg.getLocationId();
                    locationMap = MapUtil.mergeListHashMap(locationMap, type, locationId, false);
                }

                // An entry of the requested type decides the result and ends the loop; entries of
                // other types only set the result until such an entry is visited.
                for(Map.Entry<FulfillmentType, List<Long>> entry : locationMap.entrySet()) {
                    FulfillmentType type = entry.getKey();
                    List<Long> locations = entry.getValue();
                    if(type.equals(fulfillmentType)) {
                        if (fulfillmentType.equals(FulfillmentType.PHYSICAL_PICKUP)) {
                            // For example, if pickup locations [5, 7] are on record, a pickup
                            // request for 7 gives UPDATE_PICKUP and one for 9 gives ADD_PICKUP.
                            addToCartItemType = locations.contains(orderItemRequest.getLocationId()) ?
                                    AddToCartItemType.UPDATE_PICKUP : AddToCartItemType.ADD_PICKUP;
                            break;
                        }
                        addToCartItemType = AddToCartItemType.UPDATE_NON_PICKUP;
                        break;
                    }
                    // If no entry has the requested type, the loop ends with ADD_NON_PICKUP, even
                    // for a pickup request.
                    addToCartItemType =  AddToCartItemType.ADD_NON_PICKUP;
                }
            }
        }

        return addToCartItemType;
    }

    @Override
    public boolean canHandle(OrderOperationRequest request) {
        // A null order or one not flagged as checkout returns false, so the interface defaults
        // answer NOT_HANDLED without calling prepareProcess.
        if(request.getOrder() != null && request.getOrder().isCheckout()) {
            return true;
        }

        return false;
    }

    private Integer getOrderItemQuantity(OrderItemRequestDTO orderItemRequest, OrderItem orderItem) {
        Integer orderItemQuantity = 0;
        if(orderItem != null) {
            orderItemQuantity = orderItemQuantity + orderItem.getQuantity();
        }
        if(orderItemRequest != null && orderItemRequest.getQuantity() != null) {
            orderItemQuantity = orderItemQuantity + orderItemRequest.getQuantity();
        }

        return orderItemQuantity;
    }
}
