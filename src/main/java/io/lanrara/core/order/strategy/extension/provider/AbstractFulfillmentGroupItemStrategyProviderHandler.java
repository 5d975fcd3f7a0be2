/*
 * Keeps an order's fulfillment groups in line with its order items for one add-item type per
 * subclass, which getAddToCartItemType supplies. The add, update and remove callbacks act only on
 * requests of that type and answer NOT_HANDLED otherwise. Removal only collects the affected
 * fulfillment group items on the request's delete list. verify optionally prunes empty groups,
 * then checks that the group-item quantities of each order item add up exactly to its expected
 * quantity. Subclasses place allocations into groups matched by a string key and attach them
 * through addFulfillmentGroupItem; extendVerifyProcess runs after a successful non-simulated
 * verify.
 */
package io.lanrara.core.order.strategy.extension.provider;

import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.service.provider.InventoryAllocatorFactory;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.strategy.type.AddOrderItemType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;

public abstract class AbstractFulfillmentGroupItemStrategyProviderHandler implements FulfillmentGroupItemStrategyProviderHandler {

    /**
     * Subclasses use this factory to resolve which inventories cover a requested SKU quantity.
     */
    @Resource(name = "rcmInventoryAllocatorFactory")
    protected InventoryAllocatorFactory inventoryAllocatorFactory;

    /**
     * Finds the group items of an order item, creates new group items and deletes groups that
     * verify has emptied.
     */
    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    /**
     * Subclasses use this service to look up a group's location by id.
     */
    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    /**
     * Fixed per subclass, so each registered handler claims exactly one add type.
     */
    protected abstract AddOrderItemType getAddToCartItemType();

    /**
     * Subclasses override this to build group items; a request of another add type yields
     * NOT_HANDLED.
     */
    @Override
    public ExtensionResultStatusType onItemAdded(OrderOperationRequest request) throws PricingException {
        if(isMatchedAddToCartItemType(request, getAddToCartItemType())) {
            return onItemRemovedByProvider(request);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType onItemUpdated(OrderOperationRequest request) throws PricingException {
        if(isMatchedAddToCartItemType(request, getAddToCartItemType())) {
            return onItemAdded(request);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType onItemRemoved(OrderOperationRequest request) {
        // Only the handler whose type matches queues the item's group items for removal.
        if(isMatchedAddToCartItemType(request, getAddToCartItemType())) {
            return onItemRemovedByProvider(request);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType verify(OrderOperationRequest request, Boolean fgArrange, Boolean isSimulation) throws PricingException {
        // Strips zero-quantity group items, then removes groups left with none; the ListIterators
        // allow removal during the walk without a ConcurrentModificationException.
        if (fgArrange) {
            Order order = request.getOrder();
            if (order.getFulfillmentGroups() != null) {
                ListIterator<FulfillmentGroup> fgIter = order.getFulfillmentGroups().listIterator();
                while(fgIter.hasNext()) {
                    FulfillmentGroup fg = fgIter.next();
        
                    if (CollectionUtils.isNotEmpty(fg.getFulfillmentGroupItems())) {
                        ListIterator<FulfillmentGroupItem> fgItemIter = fg.getFulfillmentGroupItems().listIterator();
                        while (fgItemIter.hasNext()) {
                            FulfillmentGroupItem fgitem = fgItemIter.next();
                            if (fgitem.getQuantity() == 0) {
                                fgItemIter.remove();
                            }
                        }
                    }
                    if (fg.getFulfillmentGroupItems() == null || fg.getFulfillmentGroupItems().size() == 0) {
                        fgIter.remove();
                        // In a simulation the empty group is only detached from the in-memory
                        // order and is not deleted through the service.
                        if (!isSimulation) {
                            fulfillmentGroupService.delete(fg);
                        }
                    }
                }
            }
        }
    
        // Second phase: build the expected quantity per order item id, then subtract each group
        // item's quantity; every balance must end at zero.
        Order order = request.getOrder();
        Map<Long, Integer> oiQuantityMap = new HashMap<>();
        List<OrderItem> expandedOrderItems = new ArrayList<>();
        for (OrderItem oi : order.getOrderItems()) {
            if (oi instanceof BundleOrderItem) {
                expandedOrderItems.add(oi);
            } else if (oi instanceof DiscreteOrderItem) {
                expandedOrderItems.add(oi);
            } else {
                expandedOrderItems.add(oi);
            }
        }
    
        for (OrderItem oi : expandedOrderItems) {
            Integer oiQuantity = oiQuantityMap.get(oi.getId());
            if (oiQuantity == null) {
                oiQuantity = 0;
            }
        
            // A discrete child of a bundle needs bundle quantity times its own quantity, e.g.
            // bundle quantity 2 with child quantity 3 expects 6 units across groups; repeated ids
            // add up in the map.
            if(oi instanceof DiscreteOrderItem && ((DiscreteOrderItem) oi).getBundleOrderItem() != null) {
                oiQuantity += (((DiscreteOrderItem) oi).getBundleOrderItem().getQuantity() * oi.getQuantity());
            }else{
                oiQuantity += oi.getQuantity();
            }
        
            oiQuantityMap.put(oi.getId(), oiQuantity);
        }
    
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                Long oiId = fgi.getOrderItem().getId();
                Integer oiQuantity = oiQuantityMap.get(oiId);
                // A group item that points at an order item missing from the order means the two
                // collections have diverged, so verification fails at once.
                if (oiQuantity == null) {
                    throw new IllegalStateException("Fulfillment group items and discrete order items are not in sync." +
                            " DiscreteOrderItem id: " + oiId);
                }
                oiQuantity -= fgi.getQuantity();
                oiQuantityMap.put(oiId, oiQuantity);
            }
        }
    
        // Any nonzero balance throws, whether it is positive (under-allocated) or negative
        // (over-allocated); e.g. 6 expected with groups holding 4 leaves 2 and throws.
        for (Map.Entry<Long, Integer> entry : oiQuantityMap.entrySet()) {
            if (!entry.getValue().equals(0)) {
                throw new IllegalStateException("Not enough fulfillment group items found for DiscreteOrderItem id: " + entry.getKey());
            }
        }
        
        // The hook runs only after every quantity has balanced, and only for non-simulated runs.
        if(!isSimulation) {
            extendVerifyProcess(request, fgArrange, isSimulation);
        }
    
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * For a bundle, the groups of the bundle itself, which the add providers create group items
     * against, and of each child discrete item are queued. The child list is copied before
     * iterating.
     */
    protected ExtensionResultStatusType onItemRemovedByProvider(OrderOperationRequest request) {
        CartOperationForm cartItem = request.getItemRequest();
        Order order = request.getOrder();
        OrderItem orderItem = request.getOrderItem();

        if (orderItem instanceof BundleOrderItem) {
            addTargetRemoveFulfillmentGroupItems(request, cartItem, order, orderItem);
            List<OrderItem> itemsToRemove = new ArrayList<>(((BundleOrderItem) orderItem).getDiscreteOrderItems());
            for (OrderItem oi : itemsToRemove) {
                addTargetRemoveFulfillmentGroupItems(request, cartItem, order, oi);
            }
        } else {
            // A non-bundle item queues only its own group items.
            addTargetRemoveFulfillmentGroupItems(request, cartItem, order, orderItem);
        }
        // Returns HANDLED even when no group items were found to queue; nothing is deleted here.
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Empty hook that subclasses can override to add checks; verify calls it only after quantities
     * balance and only outside simulation.
     */
    protected void extendVerifyProcess(OrderOperationRequest request, Boolean fgArrange, Boolean isSimulation) {

    }

    /**
     * Adds the order item's group items to the request's delete list. For a pickup process it
     * keeps only the items whose groups match the pickup location.
     */
    protected void addTargetRemoveFulfillmentGroupItems(OrderOperationRequest request, CartOperationForm cartItem, Order order, OrderItem orderItem) {
        List<FulfillmentGroupItem> items = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(order, orderItem);
        if(CollectionUtils.isNotEmpty(items)) {
            if (cartItem.isPickupProcess()) {
                List<FulfillmentGroupItem> pickupItems = new ArrayList<>();
                for(FulfillmentGroupItem item : items) {
                    FulfillmentGroup fg = item.getFulfillmentGroup();
                    // For an IN_PROCESS order with no location in the request, only groups without
                    // a pickup location are taken. In every other case the group's pickup location
                    // id must equal the request's location id, so a null request location then
                    // matches nothing.
                    if (order.getStatus().equals(OrderStatusType.IN_PROCESS) && cartItem.getLocationId() == null) {
                        if (fg.getPickupLocation() == null) {
                            pickupItems.add(item);
                        }
                    } else {
                        if(fg.getPickupLocationId() != null && fg.getPickupLocationId().equals(cartItem.getLocationId())){
                            pickupItems.add(item);
                        }
                    }
                }
                items = pickupItems;
            }
            request.getFgisToDelete().addAll(items);
        }
    }

    /**
     * Links the new group item to its group and order item and appends it to the group's list.
     * Subclasses pass priorities in the order the allocator returned inventories.
     */
    protected void addFulfillmentGroupItem(CartOperationForm orderItemRequest, Order order, OrderItem orderItem, int quantity,
            FulfillmentGroup fulfillmentGroup, Integer priority) {
        FulfillmentGroupItem fgi = fulfillmentGroupService.create();
        fgi.setStatus(null);
        fgi.setFulfillmentGroup(fulfillmentGroup);
        fgi.setOrderItem(orderItem);
        fgi.setQuantity(quantity);
        fgi.setAllocatePriority(priority);
        fulfillmentGroup.addFulfillmentGroupItem(fgi);
    }

    /**
     * Key of an existing group, built by the same builder as allocations so both sides can be
     * compared.
     */
    protected String buildFulfillmentGroupKey(FulfillmentGroup fg) {
        return buildFulfillmentGroupKey(fg.getLocationId(), fg.getPickupLocationId(), fg.getType(), fg.getDesignatedDate());
    }

    /**
     * Key a new allocation would get: the inventory item's locations and fulfillment type,
     * combined with the date from the request.
     */
    protected String buildFulfillmentGroupKey(InventoryItem item, CartOperationForm orderItemRequest) {
        return buildFulfillmentGroupKey(item.getLocationId(), item.getPickupLocationId(), item.getFulfillmentType(), orderItemRequest.getDesignatedDate());
    }

    /**
     * Format is type, " - ", location id, then " - date" and " - pickup id" only when present;
     * e.g. type T, location 5, no date, pickup 9 gives "T - 5 - 9". A null fulfillment type throws
     * at getType.
     */
    protected String buildFulfillmentGroupKey(Long locationId, Long pickupLocationId, FulfillmentType fulfillmentType, LocalDateTime designatedDate) {

        StringBuilder sb = new StringBuilder();
        sb.append(fulfillmentType.getType());
        sb.append(" - ");

        if(locationId != null)
            sb.append(locationId.toString());

        if(designatedDate != null) {
            sb.append(" - ");
            sb.append(designatedDate.toString());
        }

        if(pickupLocationId != null) {
            sb.append(" - ");
            sb.append(pickupLocationId);
        }

        return sb.toString();
    }

    /**
     * Calls equals on the request's type, so a request carrying no add type throws
     * NullPointerException.
     */
    protected boolean isMatchedAddToCartItemType(OrderOperationRequest request, AddOrderItemType addOrderItemType) {
        return request.getAddOrderItemType().equals(getAddToCartItemType());
    }
}
