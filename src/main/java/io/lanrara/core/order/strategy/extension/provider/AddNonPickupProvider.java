/*
 * Handles ADD_NON_PICKUP adds and is registered with priority 100 under the fulfillment-group
 * strategy provider manager. The added order item is turned into per-SKU quantities, with bundle
 * children scaled by the bundle quantity, and the inventory allocator factory resolves how to
 * cover each SKU. Each resulting inventory allocation joins an existing fulfillment group with the
 * same key or gets a newly built group, and becomes one group item on the added order item. A SKU
 * for which nothing can be allocated raises PricingException. Removal, update and verify come from
 * the base class.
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
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(manager = "rcmFulfillmentGroupItemStrategyProvider", priority = 100)
public class AddNonPickupProvider extends AbstractFulfillmentGroupItemStrategyProviderHandler {

    private static final Logger log = LoggerFactory.getLogger(AddNonPickupProvider.class);

    @Override
    public AddOrderItemType getAddToCartItemType() {
        return AddOrderItemType.ADD_NON_PICKUP;
    }

    @Override
    public ExtensionResultStatusType onItemAdded (OrderOperationRequest request) throws PricingException {
        // A request of another add type returns NOT_HANDLED without touching the order.
        if(isMatchedAddToCartItemType(request, getAddToCartItemType())) {
            Order order = request.getOrder();
            OrderItem orderItem = request.getOrderItem();
            CartOperationForm orderItemRequest = request.getItemRequest();
    
            boolean itemBundle = false;
            
            Map<Sku, Integer> inventoryMap = new HashMap<>();
            // Each child SKU of a bundle needs child quantity times bundle quantity, e.g. 2
            // bundles of a child with quantity 3 request 6.
            if (orderItem instanceof BundleOrderItem) {
                itemBundle = true;
                List<DiscreteOrderItem> childItems = ((BundleOrderItem) orderItem).getDiscreteOrderItems();
                for(DiscreteOrderItem childItem : childItems) {
                    inventoryMap.put(childItem.getSku(), childItem.getQuantity() * orderItem.getQuantity());
                }
            } else if(orderItem instanceof DiscreteOrderItem) {
                Sku sku = ((DiscreteOrderItem) orderItem).getSku();
                inventoryMap.put(sku, orderItem.getQuantity());
            }

            for(Map.Entry<Sku, Integer> entry : inventoryMap.entrySet()) {
                Sku sku = entry.getKey();
                Integer quantity = entry.getValue();
                RequestInventoryDTO inventories = null;
    
                if (MapUtils.isNotEmpty(inventoryMap)) {
                    // The allocator is told whether the quantity came from a bundle.
                    inventories = inventoryAllocatorFactory.resolveRequestInventoryDTO(request, sku, quantity, itemBundle);
                }
    
                // The logging below has no effect on the result.
                if(inventories != null) {
                    log.info("ADD NON PICKUP : skuId = " + sku.getId() + " quantity : " + quantity);
                    log.info("ALLOCATOR INVENTORY : total Quantity : " + inventories.getTotalQuantity());
                    log.info("ALLOCATOR INVENTORY : inventory type : " + inventories.getInventoryType());
                    for(InventoryItem inventoryItem : inventories.getInventories()) {
                        log.info("ALLOCATOR INVENTORY ITEM : location : " + inventoryItem.getLocationId());
                        log.info("ALLOCATOR INVENTORY ITEM : quantity : " + inventoryItem.getQuantity());
                        log.info("ALLOCATOR INVENTORY ITEM : fulfillmentType : " + inventoryItem.getFulfillmentType());
                        log.info("ALLOCATOR INVENTORY ITEM : fgiId : " + inventoryItem.getFulfillmentGroupItemId());
                    }
                }else{
                    log.info("!!!!!!!!!! INVENTORIES NULL !!!!!!!!!!!");
                }
    
                // An allocation that is missing or empty throws with the NOT_ENOUGH_ITEM_QUANTITY
                // text. This stops the remaining SKUs, but groups already added to the order for
                // earlier SKUs stay on it.
                if(inventories != null && !CollectionUtils.isEmpty(inventories.getInventories())) {
                    log.info("ALLOCATOR SUCCESS");
                    // Rebuilt for each SKU from the order's current groups, so groups created for
                    // an earlier SKU in this call are reused.
                    Map<String, FulfillmentGroup> fulfillmentGroupMap = new HashMap<>();
                    for (FulfillmentGroup fg : CollectionUtils.emptyIfNull(order.getFulfillmentGroups())) {
                        String key = buildFulfillmentGroupKey(fg);
                        fulfillmentGroupMap.put(key, fg);
                    }
            
                    // Priority restarts at 0 for each SKU, so its first allocation gets 0.
                    int priority = 0;
                    for (InventoryItem inventoryItem : inventories.getInventories()) {
                        // The inventory item's locations and fulfillment type are combined with
                        // the request's date. It therefore joins an existing group only when all
                        // key parts match.
                        String key = buildFulfillmentGroupKey(inventoryItem, orderItemRequest);
                        FulfillmentGroup fulfillmentGroup = fulfillmentGroupMap.get(key);
                        // A new group takes its type from getValidFulfillmentType and the
                        // inventory item's location; when that lookup returns null it falls back
                        // to the request's location, if the request has one.
                        if (fulfillmentGroup == null) {
                            fulfillmentGroup = fulfillmentGroupService.createEmptyFulfillmentGroup();
                            fulfillmentGroup.setOrder(order);
                            fulfillmentGroup.setType(getValidFulfillmentType(inventoryItem));
                            Location location = locationService.findLocationById(inventoryItem.getLocationId());
                            if (location == null) {
                                if (orderItemRequest.getLocationId() != null) {
                                    location = locationService.findLocationById(orderItemRequest.getLocationId());
                                }
                            }
                            fulfillmentGroup.setLocation(location);
                            
                            // The new group is marked shipping-overridden by the first
                            // PHYSICAL_SHIP group that is not itself overridden and whose location
                            // equals the new location or contains it in its full hierarchy; the
                            // break keeps that first match.
                            if (org.apache.commons.collections4.CollectionUtils.size(order.getFulfillmentGroups()) > 0) {
                                for (FulfillmentGroup shippingGroup : order.getFulfillmentGroups()) {
                                    if (EnumTypeUtil.equals(shippingGroup.getType(), FulfillmentType.PHYSICAL_SHIP) && !shippingGroup.getShippingOverride()) {
                                        Location shippingLocation = shippingGroup.getLocation();
                                        if (shippingLocation != null && (shippingLocation.equals(location)
                                                || shippingLocation.getFullHierarchicalLocations(null)
                                                .contains(location))) {
                                            fulfillmentGroup.setShippingOverride(true);
                                            fulfillmentGroup.setShippingOverriddenFulfillmentGroup(shippingGroup);
                                            break;
                                        }
                                    }
                                }
                            }
                    
                            // 픽업 예약 일시 설정
                            fulfillmentGroup.setDesignated(orderItemRequest.isDesignated());
                            fulfillmentGroup.setDesignatedDate(orderItemRequest.getDesignatedDate());
                            fulfillmentGroup.setReservePickup(orderItemRequest.isReservePickup());
                    
                            // Registering the group in the local map as well lets later
                            // allocations with the same key for this SKU join it.
                            order.getFulfillmentGroups().add(fulfillmentGroup);
                            fulfillmentGroupMap.put(key, fulfillmentGroup);
                        }
                
                        // The quantity is the allocation's, not the request's, e.g. 5 split 3 and
                        // 2 across two locations gives two group items with priorities 0 and 1.
                        // For a bundle the group items reference the bundle order item.
                        addFulfillmentGroupItem(orderItemRequest, order, orderItem, inventoryItem.getQuantity(), fulfillmentGroup, priority);
                        priority++;
                    }
                }else{
                    throw new PricingException(CartOperationErrorType.NOT_ENOUGH_ITEM_QUANTITY.getTranslatedType());
                }
            }
            
            return ExtensionResultStatusType.HANDLED;
        }
        
        return ExtensionResultStatusType.NOT_HANDLED;
    }
    
    /**
     * Maps PHYSICAL_PICKUP_OR_SHIP to PHYSICAL_SHIP for the group's type, passes other types
     * through, and returns null for a missing type.
     */
    private FulfillmentType getValidFulfillmentType(InventoryItem inventoryItem) {
        if(inventoryItem.getFulfillmentType() == null) {
            return null;
        } else if (inventoryItem.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP_OR_SHIP)) {
            // 픽업 또는 배송
            return FulfillmentType.PHYSICAL_SHIP;
        } else {
            return inventoryItem.getFulfillmentType();
        }
    }
}
