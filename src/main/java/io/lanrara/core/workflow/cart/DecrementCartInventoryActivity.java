/*
 * Reserves stock for the cart item that was just added or updated, but only when the order is an
 * ExchangeOrder or OrderWorkflowHelper reports that cart reservation is on. execute reads the
 * OrderOperationRequest seed data and hands its order item's Sku to reserveInventory. That method
 * builds a one-entry request map from getRequestInventoryDTO, which fills it with one
 * InventoryItem per matching fulfillment group item. It may register rollback state, asks the
 * contextual inventory service to reserve, and stores the reserved InventoryItems on the request
 * for later activities.
 */
package io.lanrara.core.workflow.cart;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.RegisterActivity.Activity;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.workflow.OrderWorkflowHelper;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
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
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered in the addCartItem processor at priority 10000 and in updateCartItem at priority
 * 8000, both with the same named rollback handler.
 */
@RegisterActivity(
        value = "decrementCartInventoryActivity",
        activities = {
                @Activity(
                        processor = "addCartItem",
                        priority = 10000,
                        rollbackHandler = "rcmCartDecrementInventoryRollbackHandler"
                ),
                @Activity(
                        processor = "updateCartItem",
                        priority = 8000,
                        rollbackHandler = "rcmCartDecrementInventoryRollbackHandler"
                )
        }
)
@SuppressWarnings("unchecked")
public class DecrementCartInventoryActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    private static final Logger log = LoggerFactory.getLogger(DecrementCartInventoryActivity.class);

    // Used both as the stage name of each InventoryActivityState and as the key under which the
    // rollback state is put into the state configurations.
    public final static String STAGE = "DecrementCartInventoryActivity";
    // Request attribute key that holds the flat List of InventoryItem reserved by this activity.
    public final static String RESERVED_INVENTORIES = "RESERVED_INVENTORIES";

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;
    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();

        if (shouldProcessInventoryReserve(request)) {
            OrderItem orderItem = request.getOrderItem();
            // The cast assumes the request's order item has already been set and implements
            // SkuAccessor; for a bundle this is the bundle's own Sku, which keys the request map.
            Sku sku = ((SkuAccessor) orderItem).getSku();
            reserveInventory(context, request, sku, request.getOrder());
        }

        return context;
    }

    protected boolean shouldProcessInventoryReserve(OrderOperationRequest request) {
        boolean exchangeOrder = request.getOrder() instanceof ExchangeOrder;
        return exchangeOrder || OrderWorkflowHelper.isInventoryReserveCart();
    }

    private void reserveInventory(ProcessContext<OrderOperationRequest> context, OrderOperationRequest request, Sku sku, Order order) throws InventoryUnavailableException {
        // Holds the order and, once reservation succeeds, the reserved inventories, so the
        // rollback handler can undo them.
        InventoryActivityState<Order> rollbackState = new InventoryActivityState(STAGE, order);
        Map<Sku, RequestInventoryDTO> skuInventoryMap = new HashMap<>();
        RequestInventoryDTO dto = getRequestInventoryDTO(request, sku);
        skuInventoryMap.put(sku, dto);

        // State is registered by hand only when a rollback handler exists and automatic
        // registration is off, and it is registered before the reservation runs; the inventories
        // are attached to it only afterwards.
        if (getRollbackHandler() != null && !getAutomaticallyRegisterRollbackHandler()) {
            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), getRollbackHandler(), getStateConfigurations());
        }

        // The map always holds exactly the one entry put above, so this branch always runs.
        if (!skuInventoryMap.isEmpty()) {
            InventoryActivityState<Order> contextualInfo = new InventoryActivityState(STAGE, context.getSeedData().getOrder());
            inventoryService.reserveInventory(skuInventoryMap, contextualInfo);
            if (getRollbackHandler() != null && !getAutomaticallyRegisterRollbackHandler()) {
                // Passes the request map, whose DTO now carries the InventoryItems built earlier,
                // to the rollback state.
                rollbackState.inventories(skuInventoryMap);
            }
            // Attributes the inventory service left on contextualInfo are copied to the rollback
            // state whether or not a rollback handler is set.
            rollbackState.setAttributes(contextualInfo.getAttributes());

            List<InventoryItem> inventories = new ArrayList<>();
            // Flattens the InventoryItems of every DTO into one list; a DTO with a null or empty
            // list adds nothing, so the attribute can be an empty list.
            for (Map.Entry<Sku, RequestInventoryDTO> entry : skuInventoryMap.entrySet()) {
                if (CollectionUtils.isNotEmpty(entry.getValue().getInventories())) {
                    inventories.addAll(entry.getValue().getInventories());
                }
            }
            request.addAttribute(RESERVED_INVENTORIES, inventories);
        }
    }

    private RequestInventoryDTO getRequestInventoryDTO(OrderOperationRequest request, Sku sku) {
        RequestInventoryDTO dto = new RequestInventoryDTO(sku);
        OrderItem orderItem = request.getOrderItem();

        // For a bundle, each discrete child adds its own InventoryItems, keyed by the child's Sku,
        // into the one DTO, while the DTO itself stays keyed by the bundle Sku.
        if (orderItem instanceof BundleOrderItem) {
            List<DiscreteOrderItem> bundleItems = ((BundleOrderItem) orderItem).getDiscreteOrderItems();
            for (DiscreteOrderItem item : bundleItems) {
                dto = getOrderItemRequestInventory(request, item.getSku(), dto, item);
            }
        } else {
            dto = getOrderItemRequestInventory(request, sku, dto, orderItem);
        }

        return dto;
    }

    private RequestInventoryDTO getOrderItemRequestInventory(OrderOperationRequest request, Sku sku, RequestInventoryDTO dto, OrderItem orderItem) {
        for (FulfillmentGroupItem fgi : request.getOrder().getFulfillmentGroupItems()) {
            // Every fulfillment group item holding this order item adds its own InventoryItem; an
            // item split across two groups with quantities 2 and 3 yields two entries, one with 2
            // and one with 3, while no match leaves the DTO without inventories.
            if (fgi.getOrderItem().equals(orderItem)) {
                Long locationId = fgi.getFulfillmentGroup().getLocationId();
                InventoryItem item = new InventoryItem(dto)
                        .skuId(sku.getId())
                        .fulfillmentType(request.getItemRequest().getFulfillmentType())
                        .locationId(locationId)
                        .quantity(fgi.getQuantity())
                        .orderId(request.getOrder().getId());
                // Only pickup fulfillment also records the pickup location taken from the cart
                // form, next to the fulfillment group's location.
                if (EnumTypeUtil.equals(request.getItemRequest().getFulfillmentType(), FulfillmentType.PHYSICAL_PICKUP)) {
                    item.pickupLocationId(request.getItemRequest().getLocationId());
                }
                dto.inventory(item);
            }
        }

        return dto;
    }
}
