/*
 * Releases the inventory reserved for an exchange order when the return claim behind it is
 * cancelled, rejected or terminated. postProcess checks the claim and processor type. It then
 * groups every fulfillment-group item of the exchange order into per-SKU inventory requests and
 * passes them to the inventory service's cancelReserveInventory, with an activity state labelled
 * with this handler's name. Any failure is logged at warn level and swallowed, so the claim
 * workflow carries on and the handler still reports HANDLED.
 */
package io.lanrara.core.workflow.claim.extension;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers with the same manager bean as the other claim handlers, using the largest priority
 * value among those here.
 */
@RegisterExtensionHandler(manager = "rcmClaimProcessorExtensionManager", priority = 1000)
public class ExchangeOrderCancelledExtensionHandler implements ClaimProcessorExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(ExchangeOrderCancelledExtensionHandler.class);

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Override
    public ExtensionResultStatusType postProcess(ClaimProcessorType claimProcessorType, ClaimOperationRequest seedData) throws WorkflowException {
        // All three conditions must hold. The instanceof test comes first so the casts to
        // ClaimReturn that follow cannot fail.
        if ((seedData.getClaim() instanceof ClaimReturn) &&
                (((ClaimReturn) seedData.getClaim()).isClaimExchange()) &&
                (EnumTypeUtil.contains(claimProcessorType,
                        new EnumType[]{ClaimProcessorType.RETURN_REQUEST_CANCEL, ClaimProcessorType.RETURN_REJECT, ClaimProcessorType.RETURN_TERMINATE})
                )
        ) {
            ExchangeOrder eo = ((ClaimReturn) seedData.getClaim()).getExchangeOrder();
            try {
                Map<Sku, RequestInventoryDTO> targetInventories = getTargetInventoriesToIncrement(eo);
                InventoryActivityState<Order> inventoryState = new InventoryActivityState<>("ExchangeOrderCancelledExtensionHandler", eo);
                this.inventoryService.cancelReserveInventory(targetInventories, inventoryState);
            } catch (Exception e) {
                ErrorDTO error = new ErrorDTO(e);
                log.warn(error.getMessage());
                log.warn(error.getDetailMessage());
                // eo can be null here: a null exchange order makes getTargetInventoriesToIncrement
                // throw a NullPointerException, which is caught above, and then the id line is
                // skipped.
                if (eo != null) {
                    log.warn(" --> Exchange Order Id - " + eo.getId());
                }
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Builds one RequestInventoryDTO per SKU, with one InventoryItem per fulfillment group item.
     * For example, two items of the same SKU with quantities 2 and 1 give a single entry holding
     * two inventory items, one with quantity 2 and one with 1.
     */
    private Map<Sku, RequestInventoryDTO> getTargetInventoriesToIncrement(ExchangeOrder eo) {
        Map<Sku, RequestInventoryDTO> inventoryToIncrement = new HashMap<>();
        for (FulfillmentGroupItem fgi : eo.getFulfillmentGroupItems()) {
            OrderItem orderItem = fgi.getOrderItem();
            // Expects every order item to implement SkuAccessor; any other item type throws
            // ClassCastException, which postProcess catches and logs.
            Sku sku = ((SkuAccessor) orderItem).getSku();
            RequestInventoryDTO dto = inventoryToIncrement.containsKey(sku) ? inventoryToIncrement.get(sku) : new RequestInventoryDTO(sku);
            int quantity = fgi.getQuantity();
            InventoryItem inventoryItem = new InventoryItem<>(dto)
                    .fulfillmentType(fgi.getFulfillmentGroup().getType())
                    .quantity(quantity)
                    .skuId(sku.getId())
                    .locationId(fgi.getFulfillmentGroup().getLocationId())
                    .fulfillmentGroupItemId(fgi.getId())
                    .pickupLocationId(fgi.getFulfillmentGroup().getPickupLocationId());
            dto.inventory(inventoryItem);
            // Needed when the DTO was newly created; for an existing SKU it puts back the same
            // instance.
            inventoryToIncrement.put(sku, dto);
        }
        return inventoryToIncrement;
    }
}
