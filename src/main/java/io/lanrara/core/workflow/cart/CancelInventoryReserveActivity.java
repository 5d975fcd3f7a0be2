/*
 * Releases inventory that was reserved for a cart item when that item is removed or updated, but
 * only while cart reservation is switched on. The activity takes the request seeded in the
 * context. It builds a map of per-sku inventory entries from the item's fulfillment group items
 * and passes it to the inventory service's cancelReserveInventory. It then stores the same map in
 * a rollback state. When the framework does not register the rollback handler automatically, the
 * activity registers that state itself so the configured handler can act on the released
 * inventories.
 */
package io.lanrara.core.workflow.cart;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.order.service.CartOperationService;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.workflow.OrderWorkflowHelper;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs in the removeCartItem processor at priority 2500 and in updateCartItem at 1500. Both use
 * the rollback handler bean named here.
 */
@RegisterActivity(
        value = "cancelInventoryReserveActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "removeCartItem",
                        priority = 2500,
                        rollbackHandler = "rcmCartIncrementInventoryRollbackHandler"
                ),
                @RegisterActivity.Activity(
                        processor = "updateCartItem",
                        priority = 1500,
                        rollbackHandler = "rcmCartIncrementInventoryRollbackHandler"
                )
        }
)
public class CancelInventoryReserveActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    private static final Logger log = LoggerFactory.getLogger(CancelInventoryReserveActivity.class);

    // Names both inventory states built here, and is the key under which the rollback state is
    // stored in the state configurations.
    public final static String STAGE = "CancelInventoryReserveActivity";

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Resource(name = "rcmCartOperationService")
    protected CartOperationService cartOperationService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @SuppressWarnings("unchecked")
    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();

        // Checked before shouldProcess, so a request without an order item id fails even when
        // reservation is switched off.
        if (request.getItemRequest().getOrderItemId() == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER_ITEM_ID);
        }

        // With reservation off there is nothing reserved to release, so the context passes through
        // unchanged.
        if (!shouldProcess()) {
            return context;
        }

        Map<Sku, RequestInventoryDTO> targetInventories = getTargetInventoriesToIncrement(request);

        // This state has a null order and is used only for the cancel call. The rollback gets a
        // separate state object carrying the same map.
        InventoryActivityState<Order> inventoryState = new InventoryActivityState<Order>(STAGE, null);
        inventoryService.cancelReserveInventory(targetInventories, inventoryState);

        InventoryActivityState<Order> rollbackState = new InventoryActivityState<Order>(STAGE, null);
        rollbackState.setInventories(targetInventories);

        // register the rollback state when the handler isn't registered automatically
        if (super.rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
            // The state goes in under STAGE, and the whole configuration map is registered against
            // this activity, the context and the rollback region.
            getStateConfigurations().put(CancelInventoryReserveActivity.STAGE, rollbackState);

            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), super.rollbackHandler, getStateConfigurations());
        }

        return context;
    }

    // For a bundle, each child item is collected into one map; a child whose sku is already
    // present adds its entries to the earlier one.
    protected Map<Sku, RequestInventoryDTO> getTargetInventoriesToIncrement(OrderOperationRequest request) {
        // For a bundle, every child writes into this one map. For any other item the variable is
        // replaced by the map the public overload builds.
        Map<Sku, RequestInventoryDTO> result = new HashMap<>();
        OrderItem orderItem = request.getOrderItem();

        if (orderItem instanceof BundleOrderItem) {
            for (DiscreteOrderItem item : ((BundleOrderItem) orderItem).getDiscreteOrderItems()) {
                getTargetInventoriesToIncrementMap(request, item, result);
            }
        } else {
            result = getTargetInventoriesToIncrementMap(request, orderItem);
        }

        return result;
    }

    // Entry point for a single item: starts from an empty map and returns it filled.
    protected Map<Sku, RequestInventoryDTO> getTargetInventoriesToIncrementMap(OrderOperationRequest request, OrderItem orderItem) {
        return getTargetInventoriesToIncrementMap(request, orderItem, new HashMap<>());
    }

    // Fills and returns the caller's map. If the order has no fulfillment group items for this
    // item, the sku is never added and the map stays unchanged.
    private Map<Sku, RequestInventoryDTO> getTargetInventoriesToIncrementMap(OrderOperationRequest request, OrderItem orderItem,
                                                                             Map<Sku, RequestInventoryDTO> inventoryToIncrement) {

        Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);

        // initialize default request dto
        RequestInventoryDTO dto = inventoryToIncrement.containsKey(sku) ? inventoryToIncrement.get(sku) : new RequestInventoryDTO(sku);

        // Only entries whose own order item equals the given item are counted. Each one adds a
        // separate inventory entry with its quantity, location and pickup location. For example,
        // an item split across two groups with quantities 2 and 3 gives one sku key whose DTO
        // holds two entries of 2 and 3.
        List<FulfillmentGroupItem> fgis = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(request.getOrder(), orderItem);
        if (CollectionUtils.isNotEmpty(fgis)) {
            for (FulfillmentGroupItem fgi : fgis) {
                if (fgi.getOrderItem().equals(orderItem)) {
                    InventoryItem inventoryItem = new InventoryItem<>(dto)
                            .fulfillmentType(request.getItemRequest().getFulfillmentType())
                            .quantity(fgi.getQuantity())
                            .skuId(sku.getId())
                            .locationId(fgi.getFulfillmentGroup().getLocationId())
                            .fulfillmentGroupItemId(fgi.getId())
                            .pickupLocationId(fgi.getFulfillmentGroup().getPickupLocationId());
                    dto.inventory(inventoryItem);
                    inventoryToIncrement.put(sku, dto);
                }
            }
        }

        return inventoryToIncrement;
    }

    // Extension point for subclasses. By default it follows the global cart-reservation flag.
    protected boolean shouldProcess() {
        return OrderWorkflowHelper.isInventoryReserveCart();
    }

}
