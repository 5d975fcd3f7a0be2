/*
 * Cancel-claim activity that gathers the claimed order items into per-SKU inventory requests. When
 * the claim type is CANCEL, it asks the contextual inventory service to cancel their reservation.
 * The same request map also goes into a ClaimActivityState so a custom rollback handler can undo
 * the step. getTargetInventoriesToIncrement builds that map, and both the inventory call and the
 * rollback state use it.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.springframework.beans.factory.annotation.Autowired;

@RegisterActivity(value = "incrementInventoryActivity",
    activities =
    @RegisterActivity.Activity(processor = "cancelRequestProcessor",
        priority = 700,
        rollbackHandler = "rcmIncrementInventoryRollbackHandler"))
public class IncrementInventory extends AbstractClaimActivity {

    /**
     * Simple class name used as the stage label of both activity states and as the key under which
     * the rollback state is put into the state configurations.
     */
    public static final String STAGE = IncrementInventory.class.getSimpleName();

    @Autowired
    protected ContextualInventoryService inventoryService;

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context)
        throws Exception {
        ClaimOperationRequest seed = context.getSeedData();

        Map<Sku, RequestInventoryDTO> targetInventories = getTargetInventoriesToIncrement(seed);

        // This state goes only to the inventory service; the rollback relies on the separate
        // ClaimActivityState built below.
        InventoryActivityState<Order> inventoryState = new InventoryActivityState<>(STAGE, seed.getTarget());

        // Only CANCEL claims touch inventory; for any other claim type the map is still built and
        // still stored for rollback below.
        if (seed.getClaim().getClaimType().equals(ClaimType.CANCEL)) {
            inventoryService.cancelReserveInventory(targetInventories, inventoryState);
        }

        ClaimActivityState<Order> rollbackState = new ClaimActivityState<>(STAGE, seed.getTarget());
        rollbackState.setInventories(targetInventories);

        // custom rollback handler
        if ((rollbackHandler != null) && !getAutomaticallyRegisterRollbackHandler()) {
            // State is registered by hand only when a rollback handler is set and automatic
            // registration is off; otherwise nothing is registered here. The STAGE entry must be
            // put into the configurations first, because that map is passed to registerState.
            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this,
                context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
        }

        return context;
    }

    /**
     * Groups claim items by SKU: each claim item adds one InventoryItem to its SKU's DTO, and the
     * DTO is reused when the SKU is already a key. For example, two claim items for the same SKU
     * with quantities 2 and 3 give one DTO holding two inventory items, 2 and 3, not a single item
     * of 5.
     */
    private Map<Sku, RequestInventoryDTO> getTargetInventoriesToIncrement(ClaimOperationRequest seed) {
        Map<Sku, RequestInventoryDTO> inventoryToIncrement = new HashMap<>();

        for (ClaimItem claimItem : seed.getClaim().getClaimItems()) {
            Sku sku = orderItemService.getValidSkuFromOrderItem(claimItem.getOrderItem());

            RequestInventoryDTO dto = inventoryToIncrement.containsKey(sku)
                ? inventoryToIncrement.get(sku)
                : new RequestInventoryDTO(sku);

            FulfillmentGroupItem fgi = claimItem.getFulfillmentGroupItem();
            int quantity = claimItem.getQuantity();
            // Location, pickup location and fulfillment type come from the claim item's
            // fulfillment group, so the same SKU from two groups stays as two separate entries.
            InventoryItem inventoryItem = new InventoryItem<>(dto)
                .fulfillmentType(fgi.getFulfillmentGroup().getType())
                .quantity(quantity)
                .skuId(sku.getId())
                .locationId(fgi.getFulfillmentGroup().getLocationId())
                .fulfillmentGroupItemId(fgi.getId())
                .pickupLocationId(fgi.getFulfillmentGroup().getPickupLocationId());

            dto.inventory(inventoryItem);

            inventoryToIncrement.put(sku, dto);
        }

        return inventoryToIncrement;
    }

}
