package org.dalnovan.core.order.strategy.extension.provider;

import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;
import org.dalnovan.core.order.strategy.type.AddToCartItemType;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * See {@link  AbstractFulfillmentGroupItemStrategyProviderHandler}
 */
@RegisterExtensionHandler(manager = "blFulfillmentGroupItemStrategyProvider", priority = 200)
public class AddPickupProvider extends AbstractFulfillmentGroupItemStrategyProviderHandler {

    @Override
    public AddToCartItemType getAddToCartItemType() {
        // ADD_PICKUP means that, through isMatchedAddToCartItemType, this handler runs only for
        // requests whose type is ADD_PICKUP.
        return AddToCartItemType.ADD_PICKUP;
    }

    @Override
    public ExtensionResultStatusType onItemAddedByProvider(OrderOperationRequest request) throws PricingException {
        if (request != null) {
            OrderItemRequestDTO orderItemRequest = request.getItemRequest();
            // The pickup location comes from the request's location id and is looked up once for
            // every group created below.
            Location pickupLocation = locationService.findLocationById(orderItemRequest.getLocationId());
            Order order = request.getOrder();
            OrderItem orderItem = request.getOrderItem();

            // 1) Resolve the SKU and quantity of the order item
            Sku sku = null;
            Integer quantity = null;
            if (orderItem instanceof BundleOrderItem) {
                sku = ((BundleOrderItem) orderItem).getSku();
                quantity = orderItem.getQuantity();
            } else if (orderItem instanceof DiscreteOrderItem) {
                sku = ((DiscreteOrderItem) orderItem).getSku();
                quantity = orderItem.getQuantity();
            }

            // 2) A SKU is required for the pickup process
            if (sku == null) {
                // Pickup needs a SKU to ask the allocator for inventory, so item types other than
                // bundle or discrete are rejected.
                throw new PricingException("Pickup Process must have SKU, FulfillmentLocation informations");
            }

            // Create a pickup fulfillment group for each allocated inventory item
            RequestInventoryDTO dto = inventoryAllocatorFactory.resolveRequestInventoryDTO(request, sku, quantity);
            // Every allocated inventory item gets its own new group carrying its allocated
            // share, item.getQuantity(). For example, two inventory rows for 5 units split the
            // 5 units between two groups. An empty allocation creates no groups and still returns
            // HANDLED.
            for(InventoryItem item : CollectionUtils.emptyIfNull(dto.getInventories())) {
                FulfillmentGroup fg = super.createFulfillmentGroup(orderItemRequest, order, orderItem, item.getFulfillmentType(), item.getLocationId(), item.getQuantity());
                // The pickup location is set on top of the inventory location that
                // createFulfillmentGroup stored in setLocation.
                fg.setPickupLocation(pickupLocation);
            }
        }

        return ExtensionResultStatusType.HANDLED;
    }
}
