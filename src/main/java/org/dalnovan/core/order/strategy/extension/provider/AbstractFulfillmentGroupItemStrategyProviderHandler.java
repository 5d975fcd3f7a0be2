/*
 * Turns an order item into fulfillment group items for cart providers. On add, it asks the
 * inventory allocator how the item's quantity is split. For each allocated inventory item it
 * reuses the order's group with a matching key, or creates a new one, and attaches a group item.
 * Update reruns the add path, and removal only queues the item's group items on the request for
 * later deletion. Verification can first prune zero-quantity group items and empty groups, then
 * checks that group item quantities add up exactly to order item quantities before calling a
 * subclass hook.
 */
package org.dalnovan.core.order.strategy.extension.provider;

import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.provider.InventoryAllocatorFactory;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.strategy.type.AddToCartItemType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Subclasses change behaviour mainly by overriding getAddToCartItemType, which the interface's
 * default methods use to decide whether the ByProvider methods run for a request.
 */
public abstract class AbstractFulfillmentGroupItemStrategyProviderHandler implements FulfillmentGroupItemStrategyProviderHandler {

    /**
     * Splits a SKU quantity into inventory items, each carrying a location id, a fulfillment type
     * and its share of the quantity.
     */
    @Autowired
    protected InventoryAllocatorFactory inventoryAllocatorFactory;

    @Autowired
    protected FulfillmentGroupService fulfillmentGroupService;

    /**
     * Turns location ids from inventory items or the item request into Location objects for new
     * groups.
     */
    @Autowired
    protected LocationService locationService;


    @Override
    public AddToCartItemType getAddToCartItemType() {
        // Concrete providers return their own type in place of DEFAULT.
        return AddToCartItemType.DEFAULT;
    }


    @Override
    public ExtensionResultStatusType onItemAddedByProvider(OrderOperationRequest request) throws PricingException {
        Order order = request.getOrder();
        OrderItem orderItem = request.getOrderItem();
        OrderItemRequestDTO orderItemRequest = request.getItemRequest();

        // 1) Resolve the SKU of the order item
        RequestInventoryDTO inventories = null;
        Sku sku = null;
        // Only bundle and discrete items carry a SKU. Any other kind leaves sku null, so no
        // inventory is requested and the method ends in the INVENTORY_NOT_FOUND exception.
        if (orderItem instanceof BundleOrderItem) {
            sku = ((BundleOrderItem) orderItem).getSku();
        } else if (orderItem instanceof DiscreteOrderItem) {
            sku = ((DiscreteOrderItem) orderItem).getSku();
        }

        // 2) First resolve inventory warehouse/location
        if (sku != null) {
            // The allocator gets the whole order item quantity and may split it. For example, 5
            // units could come back as 3 from one location and 2 from another, giving two group
            // items.
            inventories = inventoryAllocatorFactory.resolveRequestInventoryDTO(request, sku, orderItem.getQuantity());
        }

        // 3) For each allocated inventory item, attach a fulfillment group item to a matching fulfillment group
        if (inventories != null && !CollectionUtils.isEmpty(inventories.getInventories())) {
            // Build a map of all fulfillment groups that may be reused
            Map<String, FulfillmentGroup> fulfillmentGroupMap = new HashMap<>();
            // Existing groups are indexed in the same key format, so a later add with the same
            // type, location and designated date lands in a group already on the order. If two
            // groups share a key, the later one in the list wins.
            for (FulfillmentGroup fg : CollectionUtils.emptyIfNull(order.getFulfillmentGroups())) {
                String key = buildFulfillmentGroupKey(fg);
                fulfillmentGroupMap.put(key, fg);
            }

            // Records allocation order: the first inventory item gets 0, the next 1, and so on.
            // The value is stored as each group item's allocate priority.
            int priority = 0;
            for (InventoryItem inventoryItem : inventories.getInventories()) {
                // This key uses the inventory item's fulfillment type and places its location the
                // same way the new group stores it, so the group created here is found again by
                // its own key on a later call.
                String key = buildFulfillmentGroupKey(inventoryItem, orderItemRequest);
                FulfillmentGroup fulfillmentGroup = fulfillmentGroupMap.get(key);
                if (fulfillmentGroup == null){
                    // 1.1) No matching fulfillment group yet: create a new one
                    fulfillmentGroup = fulfillmentGroupService.createEmptyFulfillmentGroup();
                    fulfillmentGroup.setOrder(order);
                    fulfillmentGroup.setType(inventoryItem.getFulfillmentType());

                    // For Composed shipping,
                    if (CollectionUtils.size(order.getFulfillmentGroups()) > 0) {
                        // A new group gets the shipping override only when the order already holds
                        // a PHYSICAL_SHIP group. Groups of other types alone do not set it.
                        boolean isShippingGroup = false;
                        for (FulfillmentGroup shippingGroup : order.getFulfillmentGroups()) {
                            if (shippingGroup.getType() != null && shippingGroup.getType().equals(FulfillmentType.PHYSICAL_SHIP)) {
                                isShippingGroup = true;
                                break;
                            }
                        }

                        if (isShippingGroup) {
                            fulfillmentGroup.setShippingOverride(true);
                        }
                    }

                    // Find location:
                    Location location = locationService.findLocationById(inventoryItem.getLocationId());
                    // Falls back to the request's location when the inventory item's location id
                    // does not resolve to a Location.
                    if (location == null && orderItemRequest.getLocationId() != null){
                        location = locationService.findLocationById(orderItemRequest.getLocationId());
                    }

                    if (FulfillmentType.PHYSICAL_PICKUP.equals(inventoryItem.getFulfillmentType())) {
                        fulfillmentGroup.setPickupLocation(location);
                    } else {
                        fulfillmentGroup.setLocation(location);
                    }

                    // These values are copied from the request only when a group is created. A
                    // reused group keeps its own, though its designated date already matches
                    // through the key.
                    fulfillmentGroup.setDesignated(orderItemRequest.isDesignated());
                    fulfillmentGroup.setDesignatedDate(orderItemRequest.getDesignatedDate());
                    fulfillmentGroup.setReservePickup(orderItemRequest.isReservePickup());

                    // The new group goes into both the order and the map, so a later inventory
                    // item in this loop with the same key shares it instead of creating a
                    // duplicate.
                    order.getFulfillmentGroups().add(fulfillmentGroup);
                    fulfillmentGroupMap.put(key, fulfillmentGroup);
                }

                // 1.2) Add fulfillmentGroupItem to it
                addFulfillmentGroupItem(orderItemRequest, order, orderItem, inventoryItem.getQuantity(), fulfillmentGroup, priority);
                priority++;
            }

            // Reached only after every allocated inventory item got a group item. A missing or
            // empty allocation falls through to the exception below.
            return ExtensionResultStatusType.HANDLED;
        }

        // No inventory could be resolved for the item
        throw new PricingException(WorkflowErrorType.INVENTORY_NOT_FOUND.getMessageKey());
    }

    @Override
    public ExtensionResultStatusType onItemUpdatedByProvider(OrderOperationRequest request) throws PricingException {
        // Goes through the interface's onItemAdded, so the type match is checked again before the
        // add logic runs. Existing group items are not removed here.
        return onItemAdded(request);
    }


    @Override
    public ExtensionResultStatusType onItemRemovedByProvider(OrderOperationRequest request) {
        OrderItemRequestDTO cartItem = request.getItemRequest();

        Order order = request.getOrder();
        OrderItem orderItem = request.getOrderItem();

        if (orderItem instanceof BundleOrderItem) {
            // A bundle's group items are looked up on the bundle itself and per discrete child.
            // The list is copied before iterating.
            addTargetRemoveFulfillmentGroupItems(request, cartItem, order, orderItem);
            List<OrderItem> itemsToRemove = new ArrayList<OrderItem>(((BundleOrderItem) orderItem).getDiscreteOrderItems());
            for (OrderItem oi : itemsToRemove) {
                addTargetRemoveFulfillmentGroupItems(request, cartItem, order, oi);
            }
        } else {
            addTargetRemoveFulfillmentGroupItems(request, cartItem, order, orderItem);
        }

        return ExtensionResultStatusType.HANDLED;
    }


    @Override
    public ExtensionResultStatusType verifyByProvider(OrderOperationRequest request, Boolean fgArrange, Boolean isSimulation) throws PricingException {

        // Pruning runs only when fgArrange is set. The quantity check below runs in both cases.
        if (fgArrange) {

            Order order = request.getOrder();
            // Remove zero-quantity items and empty fulfillment groups
            if (order.getFulfillmentGroups() != null) {
                // Removal goes through the iterators so the lists can shrink while being walked.
                ListIterator<FulfillmentGroup> fgIter = order.getFulfillmentGroups().listIterator();
                while (fgIter.hasNext()) {
                    FulfillmentGroup fg = fgIter.next();

                    if (CollectionUtils.isNotEmpty(fg.getFulfillmentGroupItems())) {
                        ListIterator<FulfillmentGroupItem> fgItemIter = fg.getFulfillmentGroupItems().listIterator();
                        while (fgItemIter.hasNext()) {
                            FulfillmentGroupItem fgitem = fgItemIter.next();

                            if (fgitem.getQuantity() == 0) {
                                fgItemIter.remove(); // remove item

                            }
                        }
                    }

                    // Remove empty fulfillment groups

                    if (fg.getFulfillmentGroupItems() == null || fg.getFulfillmentGroupItems().size() == 0) {
                        // A group with no items left, or with no item list, leaves the order. In a
                        // simulation it is only dropped from memory.
                        fgIter.remove();

                        // Outside a simulation, also delete it from the database
                        if ( ! isSimulation){
                            fulfillmentGroupService.delete(fg);
                        }
                    }
                }
            }
        }

        // Builds the expected quantity per order item id, then subtracts what the groups hold.
        Order order = request.getOrder();
        Map<Long, Integer> oiQuantityMap = new HashMap<Long, Integer>();
        List<OrderItem> expandedOrderItems = new ArrayList<OrderItem>();
        // Every order item is copied as is, whatever its kind.
        for (OrderItem oi : order.getOrderItems()) {
            if (oi instanceof BundleOrderItem) {
                expandedOrderItems.add((OrderItem) oi);
            } else if (oi instanceof DiscreteOrderItem) {
                expandedOrderItems.add((OrderItem) oi);
            } else {
                expandedOrderItems.add((OrderItem) oi);
            }
        }
        for (OrderItem oi : expandedOrderItems) {
            Integer oiQuantity = oiQuantityMap.get(oi.getId());
            if (oiQuantity == null) {
                oiQuantity = 0;
            }
            // A discrete item inside a bundle counts bundle quantity times its own. For example, a
            // bundle of 2 with a child quantity of 3 expects 6 units across group items.
            if (oi instanceof DiscreteOrderItem && ((DiscreteOrderItem) oi).getBundleOrderItem() != null) {
                oiQuantity += (((DiscreteOrderItem) oi).getBundleOrderItem().getQuantity() * oi.getQuantity());
            } else {
                oiQuantity += oi.getQuantity();
            }
            oiQuantityMap.put(oi.getId(), oiQuantity);
        }
        // Each group item subtracts its quantity from its order item's expected total. A group
        // item whose order item id is not in the map throws at once.
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                Long oiId = fgi.getOrderItem().getId();
                Integer oiQuantity = oiQuantityMap.get(oiId);
                if (oiQuantity == null) {
                    throw new IllegalStateException("Fulfillment group items and discrete order items are not in sync. DiscreteOrderItem id: " + oiId);
                } else {
                    oiQuantity -= fgi.getQuantity();
                }
                oiQuantityMap.put(oiId, oiQuantity);
            }
        }
        // Any nonzero remainder fails: positive means too few group units, negative means too
        // many. For example, expecting 6 with group items of 4 and 1 leaves 1 and throws.
        for (Map.Entry<Long, Integer> entry : oiQuantityMap.entrySet()) {
            if (!entry.getValue().equals(0)) {
                throw new IllegalStateException("Not enough fulfillment group items found for DiscreteOrderItem id: " + entry.getKey());
            }
        }

        // The subclass hook runs only outside a simulation and only if no check above threw.
        if ( ! isSimulation){
            extendVerifyProcess(request, fgArrange, isSimulation);
        }

        return ExtensionResultStatusType.HANDLED;
    }

    // Hook for subclasses, called after a successful non-simulated verification; does nothing by default.
    protected void extendVerifyProcess(OrderOperationRequest request, Boolean fgArrange, Boolean isSimulation) {
    }


    // ---   Fulfillment Group  ---

    protected void addTargetRemoveFulfillmentGroupItems(OrderOperationRequest request, OrderItemRequestDTO cartItem, Order order, OrderItem orderItem) {
        List<FulfillmentGroupItem> items = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(order, orderItem);
        if (CollectionUtils.isNotEmpty(items)) {
            // Pickup process: only remove items of the requested pickup location
            if (cartItem.isPickupProcess()) {
                List<FulfillmentGroupItem> pickupItems = new ArrayList<>();
                for (FulfillmentGroupItem item : items) {
                    FulfillmentGroup fg = item.getFulfillmentGroup();
                    // Keeps only items whose group's pickup location id equals the request's
                    // location id. If none match, nothing is queued.
                    if (fg.getPickupLocationId() != null && fg.getPickupLocationId().equals(cartItem.getLocationId())) {
                        pickupItems.add(item);
                    }
                }
                items = pickupItems;
            }

            // Items are only queued on the request's fgisToDelete list; nothing is detached from
            // its group here.
            request.getFgisToDelete().addAll(items);
        }
    }

    /**
     * Creates one group holding a single group item of the given quantity. Unlike the add path it
     * does no key lookup, so each call adds a new group to the order.
     */
    protected FulfillmentGroup createFulfillmentGroup(OrderItemRequestDTO cartItem, Order order, OrderItem orderItem, FulfillmentType fulfillmentType, Long locationId, Integer quantity) throws PricingException{
        // Create a new fulfillment group
        FulfillmentGroup fulfillmentGroup = fulfillmentGroupService.createEmptyFulfillmentGroup();
        fulfillmentGroup.setOrder(order);
        fulfillmentGroup.setType(fulfillmentType);

        // For Composed shipping,
        if (CollectionUtils.size(order.getFulfillmentGroups()) > 0) {
            // Here any group already on the order, not only a shipping one, sets the shipping
            // override.
            fulfillmentGroup.setShippingOverride(true);
        }

        if (locationId != null) {
            // The location goes to setLocation whatever the fulfillment type. A caller that needs
            // a pickup location sets it on the returned group.
            Location location = locationService.findLocationById(locationId);
            fulfillmentGroup.setLocation(location);
        }

        order.getFulfillmentGroups().add(fulfillmentGroup);

        // Add fulfillmentGroupItem to it
        addFulfillmentGroupItem(cartItem, order, orderItem, quantity, fulfillmentGroup, null);

        return fulfillmentGroup;
    }



    /**
     * Creates a group item with a null status and links it both ways, to the group and from the
     * group's item list.
     */
    protected void addFulfillmentGroupItem(OrderItemRequestDTO orderItemRequest, Order order, OrderItem orderItem, int quantity, FulfillmentGroup fulfillmentGroup, Integer priority) {
        FulfillmentGroupItem fgi = fulfillmentGroupService.create();
        fgi.setStatus(null);
        fgi.setFulfillmentGroup(fulfillmentGroup);
        fgi.setOrderItem(orderItem);
        fgi.setQuantity(quantity);
        fgi.setAllocatePriority(priority);

        fulfillmentGroup.addFulfillmentGroupItem(fgi);
    }



    /**
     * Does the same as the Integer overload, but is chosen when the caller passes a primitive
     * priority.
     */
    protected void addFulfillmentGroupItem(OrderItemRequestDTO orderItemRequest, Order order, OrderItem orderItem, int quantity, FulfillmentGroup fulfillmentGroup, int priority) {
        FulfillmentGroupItem fgi = fulfillmentGroupService.create();
        fgi.setStatus(null);
        fgi.setFulfillmentGroup(fulfillmentGroup);
        fgi.setOrderItem(orderItem);
        fgi.setQuantity(quantity);
        fgi.setAllocatePriority(priority);

        fulfillmentGroup.addFulfillmentGroupItem(fgi);
    }





    /**
     * Keys a group already on the order by its stored location, pickup location, type and
     * designated date.
     */
    protected String buildFulfillmentGroupKey(FulfillmentGroup fg) {
        return buildFulfillmentGroupKey(fg.getLocationId(),
                fg.getPickupLocationId(), fg.getType(), fg.getDesignatedDate());
    }

    /**
     * Pickup allocations put the inventory location in the pickup slot and others in the location
     * slot. This mirrors where onItemAddedByProvider stores the location on a new group.
     */
    protected String buildFulfillmentGroupKey(InventoryItem item, OrderItemRequestDTO orderItemRequest) {
        if (FulfillmentType.PHYSICAL_PICKUP.equals(item.getFulfillmentType())) {
            return buildFulfillmentGroupKey(null, item.getLocationId(), item.getFulfillmentType(), orderItemRequest.getDesignatedDate());
        }
        return buildFulfillmentGroupKey(item.getLocationId(),
                null, item.getFulfillmentType(), orderItemRequest.getDesignatedDate());
    }

    /**
     * Builds the type, then " - ", the location id if any, then " - date" and " - pickup id" when
     * present. For type T and location 7 the key is "T - 7", while pickup at 7 gives "T -  - 7",
     * so the two never collide. Adding date D to location 7 gives "T - 7 - D".
     */
    protected String buildFulfillmentGroupKey(Long locationId, Long pickupLocationId,
                                              FulfillmentType fulfillmentType,
                                              LocalDateTime designatedDate) {
        StringBuilder sb = new StringBuilder();
        sb.append(fulfillmentType.getType());
        sb.append(" - ");
        if (locationId != null){
            sb.append(locationId.toString());
        }
        if (designatedDate != null){
            sb.append(" - ");
            sb.append(designatedDate.toString());
        }
        if (pickupLocationId != null) {
            sb.append(" - ");
            sb.append(pickupLocationId);
        }

        return sb.toString();
    }

}
